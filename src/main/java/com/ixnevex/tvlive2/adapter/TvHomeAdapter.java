/*
 * Lists TV channels in the same row layout as RadioAdapter, showing the TV image in place of the
 * radio one. The channel picture prefers the m3u8 image and falls back to the plain image. The
 * time range is built from epoch-second strings, as for radio rows. Tapping a row starts
 * TvShowActivity with the whole list and the tapped position. addList replaces the list and
 * rebinds every row.
 */
package com.ixnevex.tvlive2.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.ui.TvShowActivity;
import com.ixnevex.tvlive2.view.XRatioImageView;
import com.xw.tvlive2.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvHomeAdapter extends RecyclerView.Adapter<TvHomeAdapter.TvViewHolder> {

    private List<TvShowData.ListBean> listBeans = new ArrayList<>();
    /**
     * Formats a 24-hour "HH:mm" time in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

    @Override
    public TvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TvViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_tv_radio, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final TvViewHolder holder, final int position) {
        TvShowData.ListBean listBean = listBeans.get(position);

        // When m3u8_img is null or "", img is loaded instead. No placeholder is set, so a recycled
        // row can show its previous picture until the new load replaces it.
        Glide.with(holder.itemView.getContext()).load(TextUtils.isEmpty(listBean.getM3u8_img()) ? listBean.getImg() : listBean.getM3u8_img()).into(holder.image_tv);

        // Both visibilities are set on every bind because this layout is shared with RadioAdapter,
        // which shows image_radio instead.
        holder.image_radio.setVisibility(View.GONE);
        holder.image_tv.setVisibility(View.VISIBLE);

        holder.tv_channel_name.setText(listBean.getTv_name());
        // An empty program name clears the text a recycled row still held.
        if (!TextUtils.isEmpty(listBean.getNow_tv_program_name())) {
            holder.tv_show_name.setText(listBean.getNow_tv_program_name());
        } else {
            holder.tv_show_name.setText("");
        }

        String time = "";
        if (!TextUtils.isEmpty(listBean.getStart_time())) {
            // Epoch seconds are converted to milliseconds in long arithmetic. A value that is not
            // numeric, or that exceeds int range, makes Integer.parseInt throw during binding.
            Date date = new Date(1000L * Integer.parseInt(listBean.getStart_time()));
            time = dateFormat.format(date);
        }
        // Produces "start-end", "start", "-end" or "" depending on which times are present. For
        // example, a 09:00 start and a 10:30 end give "09:00-10:30".
        if (!TextUtils.isEmpty(listBean.getEnd_time())) {
            Date date = new Date(1000L * Integer.parseInt(listBean.getEnd_time()));
            time = time + "-" + dateFormat.format(date);
        }
        holder.tv_show_time.setText(time);

        // Rebound each time, so the captured position matches the current list after addList's
        // full refresh.
        holder.itemView.setOnClickListener(e -> {
            Intent intent = new Intent(holder.itemView.getContext(), TvShowActivity.class);
            // The whole list is passed as one serialized extra, which requires every ListBean to
            // be Serializable.
            intent.putExtra("list", (Serializable) listBeans);
            intent.putExtra("position", position);
            holder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Copies the caller's list, so later changes to it do not appear until the next addList. A
     * null argument throws after the old items are cleared.
     */
    public void addList(List<TvShowData.ListBean> list) {
        listBeans.clear();
        listBeans.addAll(list);
        notifyDataSetChanged();
    }

    class TvViewHolder extends RecyclerView.ViewHolder {

        XRatioImageView image_tv;
        XRatioImageView image_radio;
        TextView tv_channel_name;
        TextView tv_show_name;
        TextView tv_show_time;

        public TvViewHolder(View itemView) {
            super(itemView);
            image_tv = itemView.findViewById(R.id.image_tv);
            image_radio = itemView.findViewById(R.id.image_radio);
            tv_channel_name = itemView.findViewById(R.id.tv_channel_name);
            tv_show_name = itemView.findViewById(R.id.tv_show_name);
            tv_show_time = itemView.findViewById(R.id.tv_show_time);
        }
    }

}
