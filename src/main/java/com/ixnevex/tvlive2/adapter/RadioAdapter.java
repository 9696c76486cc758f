/*
 * Lists radio channels in a RecyclerView, using a row layout shared with TvHomeAdapter. Each row
 * shows the channel picture, name, current programme and an "HH:mm-HH:mm" time range built from
 * epoch-second strings. Tapping a row starts RadioShowActivity with the whole list and the tapped
 * index as extras. addList replaces the list wholesale and rebinds every row.
 */
package com.ixnevex.tvlive2.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.ui.RadioShowActivity;
import com.ixnevex.tvlive2.view.XRatioImageView;
import com.xw.tvlive2.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.TvRadioViewHolder> {

    private List<RadioTvData.ListBean> listBeans = new ArrayList<>();
    /**
     * Formats a 24-hour clock time in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

    @NonNull
    @Override
    public TvRadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TvRadioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_tv_radio, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TvRadioViewHolder holder, final int position) {
        RadioTvData.ListBean listBean = listBeans.get(position);

        holder.listBean = listBean;

        Glide.with(holder.itemView.getContext()).load(listBean.getRadio_pic()).into(holder.image_radio);

        // The layout is shared with TvHomeAdapter, which shows image_tv instead. Both visibilities
        // are set on every bind, so a recycled row never keeps the other image.
        holder.image_radio.setVisibility(View.VISIBLE);
        holder.image_tv.setVisibility(View.GONE);


        holder.tv_channel_name.setText(listBean.getRadio_name());
        // An empty program name clears the text a recycled row still held.
        if (!TextUtils.isEmpty(listBean.getNow_radio_program_name())) {
            holder.tv_show_name.setText(listBean.getNow_radio_program_name());
        } else {
            holder.tv_show_name.setText("");
        }

        String time = "";
        if (!TextUtils.isEmpty(listBean.getStart_time())) {
            // Start and end times are epoch seconds held as decimal strings. Multiplying by 1000L
            // does the arithmetic in long, so "3600" becomes 3,600,000 ms without int overflow.
            // Integer.parseInt throws NumberFormatException on non-numeric text or on values above
            // 2147483647.
            Date date = new Date(1000L * Integer.parseInt(listBean.getStart_time()));
            time = dateFormat.format(date);
        }
        // With both times present the text is "HH:mm-HH:mm". With only an end time it is "-HH:mm",
        // with only a start time it is "HH:mm", and with neither it is empty.
        if (!TextUtils.isEmpty(listBean.getEnd_time())) {
            Date date = new Date(1000L * Integer.parseInt(listBean.getEnd_time()));
            time = time + "-" + dateFormat.format(date);
        }
        holder.tv_show_time.setText(time);

        // The listener is replaced on every bind, so it carries this bind's position. addList
        // notifies a full data change, which rebinds all rows and keeps the captured index in step
        // with listBeans.
        holder.itemView.setOnClickListener(e -> {
            Intent intent = new Intent(holder.itemView.getContext(), RadioShowActivity.class);
            // The cast succeeds because listBeans is an ArrayList, but the extra can only be
            // serialized if each ListBean is Serializable. The extra keys here are "list" and
            // "index", while TvHomeAdapter uses "list" and "position".
            intent.putExtra("list", (Serializable) listBeans);
            intent.putExtra("index", position);
            holder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Same replace-all contract as the other adapters: the caller's list is copied, and null
     * throws after the old items are cleared.
     */
    public void addList(List<RadioTvData.ListBean> list) {
        this.listBeans.clear();
        this.listBeans.addAll(list);
        notifyDataSetChanged();
    }

    class TvRadioViewHolder extends RecyclerView.ViewHolder {

        XRatioImageView image_tv;
        XRatioImageView image_radio;
        TextView tv_channel_name;
        TextView tv_show_name;
        TextView tv_show_time;

        RadioTvData.ListBean listBean;

        public TvRadioViewHolder(View itemView) {
            super(itemView);
            image_tv = itemView.findViewById(R.id.image_tv);
            image_radio = itemView.findViewById(R.id.image_radio);
            tv_channel_name = itemView.findViewById(R.id.tv_channel_name);
            tv_show_name = itemView.findViewById(R.id.tv_show_name);
            tv_show_time = itemView.findViewById(R.id.tv_show_time);
        }
    }

}
