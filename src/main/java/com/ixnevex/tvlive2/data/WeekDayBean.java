package com.ixnevex.tvlive2.data;

/**
 * 节目单的一天: day as MM-dd, week as the weekday's name.
 */
public class WeekDayBean {
    private String day;
    private String week;
    private boolean checked;

    public WeekDayBean(String day, String week, boolean checked) {
        this.day = day;
        this.week = week;
        this.checked = checked;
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
