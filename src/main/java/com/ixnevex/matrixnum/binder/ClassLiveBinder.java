/*
 * Binds a live item: the shared BaseViewHolder fields, plus one cover image loaded with center
 * crop. userSelf and the callback go through to BaseViewHolder for the options dialog.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

public class ClassLiveBinder extends ItemViewBinder<Matrixlist, ClassLiveBinder.LiveViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int userSelf ;
    public ClassLiveBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf=userSelf;
    }

    @NonNull
    @Override
    protected LiveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        return new LiveViewHolder(inflater.inflate(R.layout.matrix_item_class_live, parent, false),userSelf,viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // The whole thumbnail string is passed unsplit. This binder never hides image_short,
        // whatever the thumbnail holds.
        GlideUtils.loadCenCrop( holder.itemView.getContext(), item.thumbnail,holder.image_short);
    }

    /**
     * Adds only the cover image view to the shared card fields.
     */
    class LiveViewHolder extends BaseViewHolder {
        private ImageView image_short;

        public LiveViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView,userSelf, viewCallBack);
            image_short = itemView.findViewById(R.id.image_short);
        }
    }
}
