/*
 * Binds an item to a left-image card with its own holder, not BaseViewHolder, so it has no options
 * dialog and no counts. Each bind records the item through Track. It sets a type label and icon
 * from BinderUtils, or hides the label, and loads one thumbnail or hides it. It then fills the
 * logo, title, source and time. A tap on the card opens the details through JumpUtils.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;

import me.drakeet.multitype.ItemViewBinder;

public class ClassLeftBinder extends ItemViewBinder<Matrixlist, ClassLeftBinder.LeftViewHolder> {

    @NonNull
    @Override
    protected LeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LeftViewHolder(inflater.inflate(R.layout.matrix_item_class_left, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LeftViewHolder holder, @NonNull Matrixlist item) {
        // Recorded on every bind, so a holder that scrolls back into view is recorded again.
        Track.showItem(item.plate_id);
        holder.matrixlist = item;
        BinderUtils.Type navigateType = BinderUtils.getNavigateType(item);
        // A null navigate type hides the label. Otherwise the label gets the type's icon and name
        // and is made visible again, which matters for recycled holders.
        if (navigateType == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable drawable = holder.itemType.getContext().getDrawable(navigateType.resId);
            // Replaces only the left compound drawable. Indexes 1 to 3 are the top, right and
            // bottom drawables, so those stay as they were.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.itemType.getCompoundDrawables()[1], holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(navigateType.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }
        //type 为 2 时按图集取首图展示
        if (item.type == 2) {
            String[] split = item.thumbnail.split(",");
            GlideUtils.nornalImage( holder.itemView.getContext(),split[0], holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(item.thumbnail)) {
            String[] split = item.thumbnail.split(",");
            // With one entry, split[0] is the whole string, so both branches load the same path in
            // that case.
            if (split.length>1){
                GlideUtils.nornalImage( holder.itemView.getContext(),split[0], holder.image);
            }else {
                GlideUtils.nornalImage( holder.itemView.getContext(),item.thumbnail, holder.image);
            }
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.matrix_logo, holder.image_logo);
        holder.tv_title.setText(item.title);
        holder.tv_source.setText(item.matrix_name);
        holder.tv_times.setText(item.create_time);
    }

    class LeftViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_source, tv_times, itemType;

        private ImageView image_logo, image;

        /**
         * Set in onBindViewHolder. The card's click listener reads it when tapped.
         */
        private Matrixlist matrixlist;

        public LeftViewHolder(View inflate) {
            super(inflate);
            image = inflate.findViewById(R.id.image);
            image_logo = inflate.findViewById(R.id.image_logo);
            tv_title = inflate.findViewById(R.id.tv_title);
            tv_source = inflate.findViewById(R.id.tv_source);
            tv_times = inflate.findViewById(R.id.tv_times);
            itemType = inflate.findViewById(R.id.item_type);
            // Opens the details for the item last bound, since matrixlist is read at click time.
            inflate.setOnClickListener(v -> JumpUtils.Jump2Details(inflate.getContext(), matrixlist));
        }
    }
}
