/*
 * Shows a horizontal strip of circular channel logos, TV rows when mType is 1 and radio rows when
 * it is 2, loaded through Glide with a shared circle-crop option. addTvList or addRadioList
 * replaces the data and type. Binding draws each logo and gives the checked item a white oval with
 * a theme-colour ring, while unchecked items get the default circle drawable. Taps are reported by
 * position to a TvRadioItemClick, and the adapter itself never changes the checked flags.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class TvShowHorizAdapter extends RecyclerView.Adapter<TvShowHorizAdapter.HorizViewHolder> {

    private List<TvShowData.ListBean> tvList = new ArrayList<>();
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    private int mType = 0;
    /**
     * Shared by every instance and created once, by the first constructor call.
     */
    private static RequestOptions circleOptions;
    private Context context;
    /**
     * Read once from ServerConfig in the constructor, so a later theme change needs a new adapter.
     */
    private int themeColor = 0; //主题颜色
    private TvRadioItemClick itemClick;

    public void setItemClick(TvRadioItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public TvShowHorizAdapter(Context context) {
        this.context = context;
        themeColor = ServerConfig.getThemeColor(context);
        if (circleOptions == null) {
            circleOptions = new RequestOptions().circleCrop();
        }
    }

    @Override
    public HorizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HorizViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvlive2_show_horizintal, parent, false));
    }

    @Override
    public void onBindViewHolder(HorizViewHolder holder, int position) {
        // Any mType other than 1 or 2 binds nothing, though getItemCount still reports the radio
        // list size.
        if (mType == 1) {
            String imagePath = tvList.get(position).getTv_logo();
            Glide.with(context).load(imagePath).apply(circleOptions).into(holder.show_logo);
            showCircleBg(holder.frame_show, tvList.get(position).isChecked());
        } else if (mType == 2) {
            Glide.with(context).load(radioList.get(position).getRadio_logo()).apply(circleOptions).into(holder.show_logo);
            showCircleBg(holder.frame_show, radioList.get(position).isChecked());
        }
        // Reports the position the row was bound with, and does nothing when no listener is set.
        holder.itemView.setOnClickListener(view -> {
            if (itemClick != null) {
                itemClick.onItemClick(position);
            }
        });
    }

    /**
     * mutate gives this view its own drawable state, so recolouring it does not change other views
     * built from the same drawable. The background must be a GradientDrawable or the cast throws,
     * and the ring is 2dp converted to pixels, drawn in themeColor.
     */
    private void showCircleBg(FrameLayout frameLayout, boolean isFocus) {
        if (isFocus) {
            GradientDrawable gd = (GradientDrawable) frameLayout.getBackground().mutate();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(Color.WHITE);
            gd.setStroke(UITools.dip2px(context, 2), themeColor);
            frameLayout.setBackground(gd);
        } else {
            // Unchecked rows get a fresh default drawable, which undoes earlier recolouring of a
            // recycled view.
            frameLayout.setBackground(context.getResources().getDrawable(R.drawable.tv_radio_circle_bg));
        }
    }

    @Override
    public int getItemCount() {
        return mType == 1 ? tvList.size() : radioList.size();
    }

    class HorizViewHolder extends RecyclerView.ViewHolder {
        private ImageView show_logo;
        private FrameLayout frame_show;

        public HorizViewHolder(View itemView) {
            super(itemView);
            show_logo = itemView.findViewById(R.id.show_logo);
            frame_show = itemView.findViewById(R.id.frame_show);
        }
    }

    public interface TvRadioItemClick {
        void onItemClick(int position);

    }

    /**
     * Replaces the list and type and redraws every row; addRadioList does the same for radio.
     */
    public void addTvList(List<TvShowData.ListBean> list, int type) {
        tvList.clear();
        tvList.addAll(list);
        mType = type;
        notifyDataSetChanged();
    }

    public void addRadioList(List<RadioTvData.ListBean> list, int type) {
        radioList.clear();
        radioList.addAll(list);
        mType = type;
        notifyDataSetChanged();
    }
}
