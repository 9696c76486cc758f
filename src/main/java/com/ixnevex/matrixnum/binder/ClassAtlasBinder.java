/*
 * Binds a gallery item: the shared BaseViewHolder fields, plus up to three thumbnails taken from a
 * comma-separated thumbnail string. A null thumbnail hides the whole image row. Otherwise the
 * number of entries decides which slots load an image and which turn INVISIBLE.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

public class ClassAtlasBinder extends ItemViewBinder<Matrixlist, ClassAtlasBinder.AtlasViewHolder> {
    private BinderViewCallBack viewCallBack;

    /**
     * Passed to BaseViewHolder as typeSelf for the options dialog.
     */
    private int userSelf ;

    public ClassAtlasBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected AtlasViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AtlasViewHolder(inflater.inflate(R.layout.item_matrix_atlas_layout, parent, false),userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull AtlasViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // Only null hides the image row. An empty string splits to one empty entry and goes down
        // the single-image branch with that empty path.
        if (item.thumbnail == null) {
            holder.linear_image.setVisibility(View.GONE);
        } else {
            holder.linear_image.setVisibility(View.VISIBLE);
            // Example: "a,b" loads a and b, and image3 turns INVISIBLE. INVISIBLE rather than GONE
            // keeps the slot's space so the row keeps its layout. More than three show the first
            // three.
            String[] split = item.thumbnail.split(",");
            if (split.length == 1) {
                GlideUtils.nornalImage(holder.itemView.getContext(), split[0], holder.image1);
                holder.image2.setVisibility(View.INVISIBLE);
                holder.image3.setVisibility(View.INVISIBLE);
            } else if (split.length == 2) {
                GlideUtils.nornalImage(holder.itemView.getContext(), split[0], holder.image1);
                GlideUtils.nornalImage(holder.itemView.getContext(), split[1], holder.image2);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.INVISIBLE);
            } else if (split.length >= 3) {
                GlideUtils.nornalImage(holder.itemView.getContext(), split[0], holder.image1);
                GlideUtils.nornalImage(holder.itemView.getContext(), split[1], holder.image2);
                GlideUtils.nornalImage(holder.itemView.getContext(), split[2], holder.image3);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the three thumbnail views and their row to the shared card fields.
     */
    class AtlasViewHolder extends BaseViewHolder {
        private ImageView image1, image2, image3;
        private LinearLayout linear_image;

        public AtlasViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView, userSelf, viewCallBack);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            linear_image = itemView.findViewById(R.id.linear_image);
        }
    }
}
