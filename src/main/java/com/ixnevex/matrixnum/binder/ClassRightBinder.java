/*
 * Binds an item to a right-image card: the shared BaseViewHolder fields, plus one thumbnail that
 * is hidden when the thumbnail string is empty or null. binderViewCallBack and userSelf go through
 * to BaseViewHolder for the options dialog.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

public class ClassRightBinder extends ItemViewBinder<Matrixlist, ClassRightBinder.RightViewHolder> {
    private BinderViewCallBack binderViewCallBack;
    private int userSelf = 0;

    public ClassRightBinder(BinderViewCallBack binderViewCallBack, int userSelf) {
        this.binderViewCallBack = binderViewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected RightViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RightViewHolder(inflater.inflate(R.layout.matrix_item_class_right, parent, false), userSelf, binderViewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull RightViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // The whole thumbnail string is passed unsplit, so a comma-separated list reaches the
        // loader as a single path. Null and "" both hide the image.
        if (!TextUtils.isEmpty(item.thumbnail)) {
            GlideUtils.nornalImage(holder.itemView.getContext(), item.thumbnail, holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the single thumbnail view to the shared card fields.
     */
    class RightViewHolder extends BaseViewHolder {
        private ImageView image;

        public RightViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView, userSelf, viewCallBack);
            image = itemView.findViewById(R.id.image);
        }
    }
}
