/*
 * Shows chat messages in a RecyclerView, one row per CommListData: a circular avatar loaded by
 * Glide, the member name followed by a full-width colon, and the message text. The message text
 * goes through a single XEmoticon instance that the constructor builds for the whole adapter.
 * addList replaces the entire backing list and rebinds every row, so callers pass the full current
 * list each time, not only new messages.
 */
package com.ixnevex.tvlive2.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.XEmoticon;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tvlive2.data.CommListData;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private List<CommListData> commListData = new ArrayList<>();
    /**
     * Built once and shared by all rows. The Xlh and Def resolver factories are registered in that
     * order.
     */
    private final XEmoticon xEmoticon;

    public ChatAdapter() {
        xEmoticon = new XEmoticon.Builder().addResolverFactory(XlhResolverFactory.create()).addResolverFactory(DefResolverFactory.create()).build();
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_chat_layout, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        CommListData item = commListData.get(position);
        Glide.with(holder.itemView.getContext()).load(item.herd_pic).apply(holder.options).into(holder.image_user_head);
        holder.tv_username.setText(item.member_name + "：");
        // Indent the comment by one full-width space per character of the user name
        String blank = "";
        // The count comes from the label text, which already includes the appended colon. A
        // three-character name therefore gives four full-width spaces, and a null member_name
        // gives "null：", which is five.
        for (int i = 0; i < holder.tv_username.getText().length(); i++) {
            blank += "　";
        }
        xEmoticon.displayEmoticon(holder.tv_comment, blank + item.content);
    }

    @Override
    public int getItemCount() {
        return commListData.size();
    }

    /**
     * Clears and then copies, so the adapter keeps its own list, and later changes to the caller's
     * list do not show until addList is called again. Passing null throws from ArrayList.addAll
     * after the old rows are already cleared.
     */
    public void addList(List<CommListData> list) {
        commListData.clear();
        commListData.addAll(list);
        notifyDataSetChanged();
    }


    class ChatViewHolder extends RecyclerView.ViewHolder {

        ImageView image_user_head;
        TextView tv_username;
        TextView tv_comment;

        RequestOptions options;

        public ChatViewHolder(View itemView) {
            super(itemView);
            image_user_head = itemView.findViewById(R.id.image_user_head);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_comment = itemView.findViewById(R.id.tv_comment);

            // Built per holder. The launcher icon is shown while loading, on a failed load and
            // when herd_pic is null (Glide's fallback). circleCrop makes every avatar round.
            options = new RequestOptions().error(R.mipmap.ic_launcher_round).placeholder(R.mipmap.ic_launcher_round).fallback(R.mipmap.ic_launcher_round).circleCrop();
        }
    }
}
