/*
 * RecyclerView adapter over its own copy of the followed-account cards. addList replaces the whole
 * copy, redraws every row and then calls the callback. Each bound row loads the circular logo,
 * sets the name, and opens PersonalMatrixActivity with the card's matrix_id when tapped.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的矩阵号: avatar and name of each followed account in a row; a tap opens its page. The
 * callback is told whenever the row's accounts change.
 */
public class AtteentAdapter extends RecyclerView.Adapter<AtteentAdapter.AttenViewHolder> {
    private final List<Matrixlist> list = new ArrayList<>();
    private final MatrixAttenCallback callback;
    private final int cardPlateType;

    public AtteentAdapter(MatrixAttenCallback callback, int cardPlateType) {
        this.callback = callback;
        this.cardPlateType = cardPlateType;
    }

    public void addList(List<Matrixlist> matrixlists) {
        // Replaces rather than appends; an empty list empties the row and still calls update.
        list.clear();
        list.addAll(matrixlists);
        notifyDataSetChanged();
        // Runs after the rows are told to redraw, so getItemCount already gives the new size.
        callback.update();
    }

    @NonNull
    @Override
    public AttenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_atten, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttenViewHolder holder, int position) {
        // The click lambda captures this item, and a recycled holder gets a fresh listener on each
        // bind, so a tap always opens the account currently shown.
        Matrixlist item = list.get(position);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.matrix_logo, holder.image_logo);
        holder.text_name.setText(item.matrix_name);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), PersonalMatrixActivity.class);
            // PersonalMatrixActivity reads this as an int extra and falls back to 0 when it is
            // absent.
            intent.putExtra("matrix_id", item.matrix_id);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The views are looked up once per holder rather than on every bind.
     */
    static class AttenViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image_logo;
        private final TextView text_name;

        AttenViewHolder(View itemView) {
            super(itemView);
            image_logo = itemView.findViewById(R.id.image_logo);
            text_name = itemView.findViewById(R.id.text_name);
        }
    }
}
