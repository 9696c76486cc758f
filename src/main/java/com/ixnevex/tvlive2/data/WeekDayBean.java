package com.ixnevex.tvlive2.data;

import java.util.Date;

/**
 * 节目单的一天: day as MM-dd, week as the weekday's name, date the day itself (its year too).
 */
public class WeekDayBean {
    private Date date;
    private String day;
    private String week;
    private boolean checked;

    public WeekDayBean(Date date, String day, String week, boolean checked) {
        this.date = date;
        this.day = day;
        this.week = week;
        this.checked = checked;
    }

    public Date getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getWeek() {
        return week;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
