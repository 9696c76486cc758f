/*
 * Feeds an AdapterView with one TextView row per SharpnessData entry, showing its stream key. Rows
 * are recycled through convertView, with a holder stored as the view tag, so findViewById runs
 * only when a new row is inflated. The list given to the constructor is used directly, not copied.
 */
package com.ixnevex.tvlive2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnevex.tvlive2.data.SharpnessData;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class StreamAdapter extends BaseAdapter {

    private List<SharpnessData> sharpnessDatas = new ArrayList<>();

    private Context context;

    public StreamAdapter(List<SharpnessData> sharpnessDatas, Context context) {
        // Replaces the default empty list. A null argument would make getCount throw.
        this.sharpnessDatas = sharpnessDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sharpnessDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return sharpnessDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StreamViewHolder streamViewHolder;
        if (convertView == null){
            streamViewHolder = new StreamViewHolder();
            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_live2_stream_layout,null);
            streamViewHolder.tvStream = convertView.findViewById(R.id.tv_stream_key);
            convertView.setTag(streamViewHolder);
        }else {
            streamViewHolder = (StreamViewHolder)convertView.getTag();
        }
        streamViewHolder.tvStream.setText(sharpnessDatas.get(position).getStreamKey());
        return convertView;
    }

    class StreamViewHolder {
        private TextView tvStream;
    }
}
