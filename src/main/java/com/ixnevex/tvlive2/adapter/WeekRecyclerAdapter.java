/*
 * RecyclerView version of the week-day list: binds each WeekDayBean's day and weekday into a cell,
 * makes checked cells white and the rest grey, and reports taps to an OnItemClickListener.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class WeekRecyclerAdapter extends RecyclerView.Adapter<WeekRecyclerAdapter.WViewHolder> {
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemListener(int position);
    }

    /**
     * Keeps the caller's list itself, so the caller changes checked flags there and then notifies
     * the adapter.
     */
    public WeekRecyclerAdapter(List<WeekDayBean> list) {
        weekDayList = list;
    }

    @NonNull
    @Override
    public WViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new WViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tvlive2_item_week_day, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WViewHolder holder, final int position) {
        WeekDayBean bean = weekDayList.get(position);
        holder.text_day.setText(bean.getDay());
        holder.text_week.setText(bean.getWeek());
        // Checked cells are #ffffff and all others #eeeeee, which resets any colour left on a
        // recycled holder.
        if (bean.isChecked()) {
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (UITools.isToday().equals(bean.getWeek()) && bean.isChecked()) {
            //默认选中的背景为白色，非默认为灰色
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
        }

    }

    @Override
    public int getItemCount() {
        return weekDayList.size();
    }

    class WViewHolder extends RecyclerView.ViewHolder {
        private View view_line;
        private LinearLayout linear_week_day;
        private TextView text_day;
        private TextView text_week;

        public WViewHolder(View itemView) {
            super(itemView);
            view_line = itemView.findViewById(R.id.view_line);
            linear_week_day = itemView.findViewById(R.id.linear_week_day);
            text_day = itemView.findViewById(R.id.text_day);
            text_week = itemView.findViewById(R.id.text_week);
            // Set once per holder, the listener reads getAdapterPosition at tap time, so it
            // follows items that have moved; RecyclerView gives NO_POSITION (-1) if the item was
            // removed before the tap is handled.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemListener(getAdapterPosition());
                }
            });
        }
    }
}
