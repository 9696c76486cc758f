/*
 * Static helpers for the TV and radio screens: screen measures and dp conversion, status bar
 * colouring, toasts, a system share sheet that reports when it closes, the days of the current
 * week, a program's airing state, and popup width measurement. The constant weekday names are the
 * only state, and getWeekDay and isToday both index them by Calendar.DAY_OF_WEEK minus one.
 */
package com.ixnevex.tvlive2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.ixnevex.tvlive2.data.WeekDayBean;
import com.tenma.ventures.share.bean.TMLinkShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 界面工具
 */
public class UITools {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday, which is 1, comes first.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 分享关闭后的回调
     */
    public interface ShareCallBack {
        void onShareClose();
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The status bar takes the title bar's colour, with dark icons on a light bar.
     */
    public static void initTitleBlackBar(Activity activity, View titleBar) {
        // Below Android M the status bar is left alone, since dark status bar icons need API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No title bar, or a background that is not a plain colour, falls back to white.
            int color = titleBar != null && titleBar.getBackground() instanceof ColorDrawable
                    ? ((ColorDrawable) titleBar.getBackground()).getColor() : Color.WHITE;
            activity.getWindow().setStatusBarColor(color);
            // This replaces any other system UI flags on the decor view rather than adding to
            // them.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void toastShowLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Hands the link to the system share sheet; callBack, when given, runs once the sheet has
     * closed and the activity is back.
     */
    public static void share(Context context, TMLinkShare share, ShareCallBack callBack) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
        send.putExtra(Intent.EXTRA_TITLE, share.getDescription());
        send.putExtra(Intent.EXTRA_TEXT, share.getTitle() + "\n" + share.getDescription() + "\n" + share.getUrl());
        // The thumb is attached only when present; a null or empty thumb sends text alone.
        if (!TextUtils.isEmpty(share.getThumb())) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(share.getThumb()));
        }
        Intent chooser = Intent.createChooser(send, "分享到");
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Without an activity there is no resume to wait for, so callBack is not called in that
        // case.
        if (callBack != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity resumed) {
                    // Only the activity that opened the sheet counts. The listener removes itself
                    // before calling onShareClose, so the callback fires once.
                    if (resumed == activity) {
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        callBack.onShareClose();
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
        }
    }

    /**
     * This week from Monday to Sunday, day as MM-dd, with today checked.
     */
    public static List<WeekDayBean> getWeekDay() {
        List<WeekDayBean> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINESE);
        Calendar today = Calendar.getInstance();
        Calendar day = (Calendar) today.clone();
        // Days back to Monday: DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday (2) gives
        // 0, Wednesday (4) gives 2 and Sunday (1) gives 6.
        int sinceMonday = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        day.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        for (int i = 0; i < 7; i++) {
            // The walk starts sinceMonday days back, so the entry at that index is today.
            list.add(new WeekDayBean(day.getTime(), format.format(day.getTime()), WEEK[day.get(Calendar.DAY_OF_WEEK) - 1], i == sinceMonday));
            // Calendar carries the day over into the next month or year, so a week that spans a
            // month end still gives seven consecutive days.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * 今天是周几, as getWeekDay names it.
     */
    public static String isToday() {
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 0 aired, 1 on air, 2 not yet started, for a program starting at startTime and ending when the
     * next one starts (epoch seconds); the last program (nextStartTime null) ends at midnight.
     */
    public static int isPlayingState(String startTime, String nextStartTime) {
        long now = System.currentTimeMillis();
        // startTime must be numeric seconds; a null or non-numeric string throws
        // NumberFormatException.
        long start = Long.parseLong(startTime) * 1000L;
        if (now < start) {
            return 2;
        }
        long end;
        if (nextStartTime == null) {
            // The end is midnight after the start day in the default time zone: a program starting
            // at 22:00 ends at 00:00, so at 23:30 the state is 1.
            Calendar midnight = Calendar.getInstance();
            midnight.setTimeInMillis(start);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            midnight.add(Calendar.DAY_OF_MONTH, 1);
            end = midnight.getTimeInMillis();
        } else {
            end = Long.parseLong(nextStartTime) * 1000L;
        }
        // A program whose end is exactly now counts as aired.
        return now < end ? 1 : 0;
    }

    /**
     * The widest of the adapter's rows, for sizing a popup to its content.
     */
    public static int measureContentWidth(ListAdapter adapter, Context context) {
        ViewGroup parent = new FrameLayout(context);
        int width = 0;
        // UNSPECIFIED lets each row report its natural width; an empty adapter gives 0.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each row is built afresh; the rows are never attached
            // to parent.
            View item = adapter.getView(i, null, parent);
            item.measure(spec, spec);
            width = Math.max(width, item.getMeasuredWidth());
        }
        return width;
    }
}
