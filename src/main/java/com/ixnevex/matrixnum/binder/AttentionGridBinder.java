/*
 * Shows one plate of followed items as a card: a header with the plate name and a horizontal
 * RecyclerView of the plate's Matrixlist items. cardPlateType is fixed when the binder is built.
 * On every bind, 0 hides the divider and header, and any other value shows them. Each holder owns
 * its own AtteentAdapter, which relays its update signal to the binder's MatrixAttenCallback. Each
 * holder also keeps a copy of the last list it pushed, so a plain rebind refills the adapter only
 * when the list differs. Tapping the header opens ConcerMoreActivity.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.AtteentAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class AttentionGridBinder extends ItemViewBinder<MatixDataBean, AttentionGridBinder.AttetGridViewHolder> {
    /**
     * Receives update() from every holder's AtteentAdapter. The holder is an inner class of this
     * binder, so it reads this field when the holder is built.
     */
    private MatrixAttenCallback callback;
    /**
     * This value also goes to each holder's AtteentAdapter when the holder is created, so it must
     * be set before the first holder is made.
     */
    private int cardPlateType = 0;

    public AttentionGridBinder(MatrixAttenCallback callback,int cardPlateType) {
        this.callback = callback;
        this.cardPlateType=cardPlateType;
    }

    @NonNull
    @Override
    protected AttetGridViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AttetGridViewHolder(inflater.inflate(R.layout.matrix_item_layout_grid, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull MatixDataBean item) {
        if (cardPlateType==0){
            holder.divider.setVisibility(View.GONE);
            holder.linear_head.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.linear_head.setVisibility(View.VISIBLE);
        }
        // Caching the current items in the holder lets a rebind with the same data skip the
        // adapter reload; any other list, a shorter one too, reloads it.
        holder.text_title.setText(item.plate_name);
        if (!holder.matrixlists.equals(item.matrix_list)) {
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            holder.atteentAdapter.addList(item.matrix_list);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull MatixDataBean item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. A non-empty one skips the title and the
        // equality check, so the holder copy and the adapter are refilled even when the list is
        // unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
           if (cardPlateType==0){
               holder.divider.setVisibility(View.GONE);
               holder.linear_head.setVisibility(View.GONE);
           }else {
               holder.divider.setVisibility(View.VISIBLE);
               holder.linear_head.setVisibility(View.VISIBLE);
           }
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            holder.atteentAdapter.addList(item.matrix_list);
        }
    }
    class AttetGridViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView grid_recycler;

        private AtteentAdapter atteentAdapter;

        private TextView text_title;

        private View divider, image;

        private ConstraintLayout linear_head;

        /**
         * Copy of the list last pushed into the adapter. onBindViewHolder compares it with
         * List.equals, element by element, to decide whether to reload.
         */
        private List<Matrixlist> matrixlists = new ArrayList<>();

        public AttetGridViewHolder(View inflate) {
            super(inflate);
            grid_recycler = inflate.findViewById(R.id.grid_recycler);
            text_title = inflate.findViewById(R.id.text_title);
            divider = inflate.findViewById(R.id.view1);
            image = inflate.findViewById(R.id.image);
            linear_head = inflate.findViewById(R.id.linear_head);
            LinearLayoutManager layoutManager = new LinearLayoutManager(inflate.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
           grid_recycler.setLayoutManager(layoutManager);
            // The lambda forwards each update from the inner horizontal list to the callback
            // passed to this binder.
            atteentAdapter = new AtteentAdapter(() -> {
                callback.update();
            },cardPlateType);
            grid_recycler.setAdapter(atteentAdapter);
            // The image view's background takes the theme color from ServerConfig once, when the
            // holder is created, not on each bind.
            image.setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));
            linear_head.setOnClickListener(v -> {
                //更多 点击事件
                Intent intent = new Intent(inflate.getContext(), ConcerMoreActivity.class);
                // view_type 0 is sent to ConcerMoreActivity whatever cardPlateType is.
                intent.putExtra("view_type", 0);
                inflate.getContext().startActivity(intent);
            });
        }
    }
}
