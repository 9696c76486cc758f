/*
 * Binds a Matrixlist to the matrix_item_zero_img layout using only the fields BaseViewHolder
 * fills. The binder adds no views of its own and passes userSelf and the callback through to
 * BaseViewHolder for the options dialog.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;

import me.drakeet.multitype.ItemViewBinder;

public class Class0ImageBinder extends ItemViewBinder<Matrixlist, Class0ImageBinder.Image0ViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int userSelf = 0;
    public Class0ImageBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack=viewCallBack;
        this.userSelf= userSelf;
    }
    @NonNull
    @Override
    protected Image0ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Image0ViewHolder(inflater.inflate(R.layout.matrix_item_zero_img,parent,false),userSelf,viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull Image0ViewHolder holder, @NonNull Matrixlist item) {
        // matrixlist must be set before setView, which reads every field from it. The click
        // listeners also read it when tapped.
        holder.matrixlist=item;
        holder.setView();
    }
    class Image0ViewHolder extends BaseViewHolder {
        public Image0ViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView,userSelf,viewCallBack);
        }
    }
}
