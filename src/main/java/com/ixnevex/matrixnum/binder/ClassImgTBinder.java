/*
 * Binds an item with the shared BaseViewHolder fields plus a row of three thumbnails taken from a
 * comma-separated thumbnail string. An empty or null string hides the row. Otherwise image1 gets
 * the first entry, image2 the second or an empty path, and image3 the third only when there are
 * exactly three entries.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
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

public class ClassImgTBinder extends ItemViewBinder<Matrixlist, ClassImgTBinder.ThreeImgViewHolder> {
    private BinderViewCallBack viewCallBack;

    private int userSelf = 0;

    public ClassImgTBinder(BinderViewCallBack viewCallBack,int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf=userSelf;
    }

    @NonNull
    @Override
    protected ThreeImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ThreeImgViewHolder(inflater.inflate(R.layout.matrix_item_three_img, parent, false),userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ThreeImgViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        // TextUtils.isEmpty treats null and "" alike, so both hide the image row.
        if (TextUtils.isEmpty(item.thumbnail)) {
            holder.linear_image.setVisibility(View.GONE);
        } else {
            holder.linear_image.setVisibility(View.VISIBLE);
            String[] split = item.thumbnail.split(",");
            GlideUtils.nornalImage(holder.itemView.getContext(),split[0],holder.image1);
            // Example: "a,b" gives image1 a, image2 b, and image3 an empty path.
            GlideUtils.nornalImage(holder.itemView.getContext(),split.length > 1 ? split[1] : "",holder.image2);
            // Only exactly three entries fill image3. Two entries, or four and more, pass it an
            // empty path. All three views keep their visibility, unlike ClassAtlasBinder, which
            // makes unused slots INVISIBLE.
            if (split.length==3){
                GlideUtils.nornalImage(holder.itemView.getContext(),split[2],holder.image3);
            }else {
                GlideUtils.nornalImage(holder.itemView.getContext(),"",holder.image3);
            }
        }
    }

    class ThreeImgViewHolder extends BaseViewHolder {
        private ImageView image1, image2, image3;
        private LinearLayout linear_image;

        public ThreeImgViewHolder(@NonNull View itemView,int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView,userSelf, viewCallBack);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            linear_image = itemView.findViewById(R.id.linear_image);
        }
    }
}
