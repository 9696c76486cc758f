/*
 * Supplies week-day cells to a list widget, showing each WeekDayBean's day and weekday, with a
 * white background for checked entries and grey for the rest.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class WeekDayAdapter extends BaseAdapter {
    private List<WeekDayBean> weekDayList = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so changes to it appear after notifyDataSetChanged; a null
     * list makes getCount throw.
     */
    public WeekDayAdapter(List<WeekDayBean> list) {
        weekDayList = list;
    }

    @Override
    public int getCount() {
        return weekDayList.size();
    }

    @Override
    public Object getItem(int i) {
        return weekDayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused through the WDViewHolder kept in its tag, so the findViewById
        // lookups run only when a row is first inflated.
        WDViewHolder holder = null;
        if (view == null) {
            holder = new WDViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tvlive2_item_week_day, viewGroup, false);
            holder.view_line = view.findViewById(R.id.view_line);
            holder.linear_week_day = view.findViewById(R.id.linear_week_day);
            holder.text_day = view.findViewById(R.id.text_day);
            holder.text_week = view.findViewById(R.id.text_week);
            view.setTag(holder);
        } else {
            holder = (WDViewHolder) view.getTag();
        }
        WeekDayBean bean = weekDayList.get(position);
        holder.text_day.setText(bean.getDay());
        holder.text_week.setText(bean.getWeek());

        // Checked cells are #ffffff and all others #eeeeee, and every branch sets a colour, so a
        // recycled row never keeps an old one.
        if (bean.isChecked()) {
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (UITools.isToday().equals(bean.getWeek()) && bean.isChecked()) {
            //默认选中的背景为白色，非默认为灰色
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        return view;
    }

    class WDViewHolder {
        View view_line;
        LinearLayout linear_week_day;
        TextView text_day;
        TextView text_week;
    }
}
