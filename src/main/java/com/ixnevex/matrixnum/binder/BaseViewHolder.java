/*
 * Shared holder for the feed item cards. Each binder first assigns matrixlist and then calls
 * setView. setView records the item through Track and fills the logo, badge, title, time, source
 * and counts, and sets whether the statistics row shows. The constructor wires three taps. The
 * more icon opens the DialogUtils options dialog, the logo opens PersonalMatrixActivity, and the
 * card itself opens the details through JumpUtils. All three listeners read matrixlist when
 * tapped, not when built.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private ImageView image_more, iv_icon,image_identify;
    public TextView tv_title;
    private TextView start_time, text_from, content_state, text_msg, text_share, text_collection;

    private Context context;
    /**
     * Set by each binder before setView. The click listeners read it at click time, so they act on
     * the item last bound to this holder.
     */
    public Matrixlist matrixlist;
    private ImageView image_caveat;

    private LinearLayout linearStatistics;

    public BaseViewHolder(@NonNull View itemView, int typeSelf, BinderViewCallBack viewCallBack) {
        super(itemView);
        this.context = itemView.getContext();
        image_more = itemView.findViewById(R.id.image_more);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        image_identify = itemView.findViewById(R.id.image_identify);
        start_time = itemView.findViewById(R.id.start_time);
        text_from = itemView.findViewById(R.id.text_from);
        // The source label color comes from the stored theme color string. Color.parseColor throws
        // IllegalArgumentException if that string is not a color it can parse.
        text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
        content_state = itemView.findViewById(R.id.content_state);
        image_caveat = itemView.findViewById(R.id.image_caveat);
        text_msg = itemView.findViewById(R.id.text_msg);
        text_share = itemView.findViewById(R.id.text_share);
        text_collection = itemView.findViewById(R.id.text_collection);
        linearStatistics = itemView.findViewById(R.id.linear_statistics);
        tv_title = itemView.findViewById(R.id.tv_title);
        image_more.setOnClickListener(view -> {
            // The dialog gets the item's ids, type and status, the typeSelf flag given by the
            // binder, and the item's current state from viewCallBack.
            DialogUtils.getInstance().showDialog(context, 
                    matrixlist.matrix_id, ServerConfig.getUserId(context),
                    matrixlist.type, matrixlist.plate_id,
                    typeSelf, matrixlist.status, 
                    viewCallBack.getState(matrixlist.matrix_id),
                    new ViewMsgCallBack() {
                        @Override
                        public void onRefresh() {
                            // Flips the state on refresh: a state of 0 sends 1, and any other
                            // value sends 0.
                            viewCallBack.onRefreshView(viewCallBack.getState(matrixlist.matrix_id) == 0 ? 1 : 0);
                        }
                    });
        });
        iv_icon.setOnClickListener(view -> {
            //用户矩阵主页 点击跳转
            Intent intent = new Intent(context, PersonalMatrixActivity.class);
            intent.putExtra("matrix_id",matrixlist.matrix_id);
            itemView.getContext().startActivity(intent);
        });

        // A tap anywhere else on the card opens the item's details through JumpUtils.
        itemView.setOnClickListener(view -> JumpUtils.Jump2Details(context, matrixlist));
    }

    public void setView() {
        Track.showItem(matrixlist.plate_id);
        GlideUtils.loadCircleImage( context,matrixlist.matrix_logo,iv_icon);
        // The badge shows only when identify is 1 and typeIcon is non-empty. The GONE branch
        // resets a recycled holder that showed a badge for an earlier item.
        if (matrixlist.identify==1&&!TextUtils.isEmpty(matrixlist.typeIcon)){
            GlideUtils.loadCircleImage( context,matrixlist.typeIcon,image_identify);
            image_identify.setVisibility(View.VISIBLE);
        }else {
            image_identify.setVisibility(View.GONE);
        }
        // findViewById returns null when the inflated layout has no tv_title, so such layouts skip
        // the title step.
        if (tv_title!=null){
            if (!TextUtils.isEmpty(matrixlist.title)){
                tv_title.setText(matrixlist.title);
                tv_title.setVisibility(View.VISIBLE);
            }else {
                tv_title.setVisibility(View.GONE);
            }
        }
        start_time.setText(matrixlist.create_time);
        text_from.setText(matrixlist.matrix_name);
        text_msg.setText(String.valueOf(matrixlist.comment_num));
        // Example: share_num 3 and forward_num 2 show "5".
        text_share.setText(String.valueOf(matrixlist.share_num + matrixlist.forward_num));//分享数与分发数合并展示为一个
        text_collection.setText(String.valueOf(matrixlist.like_num));
        // showStatistics is a global ServerConfig flag: 1 shows the count row on every card, and
        // any other value hides it.
        if (ServerConfig.showStatistics == 1) {
            linearStatistics.setVisibility(View.VISIBLE);
        } else {
            linearStatistics.setVisibility(View.GONE);
        }

    }
}
