/*
 * Checks UITools against the wall clock. Program times go in as epoch-second strings built by
 * seconds(). Each expected state or day is worked out from the current time, so the assertions
 * hold on whatever day the tests run.
 */
package com.ixnevex.tvlive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnevex.tvlive2.data.WeekDayBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The rules the schedules rest on: a program's state and the week of the day picker.
 */
public class UIToolsTest {
    /**
     * Turns epoch milliseconds into the whole-second string form the schedule uses, dropping the
     * remainder: 1700000000999 becomes "1700000000".
     */
    private static String seconds(long millis) {
        return String.valueOf(millis / 1000);
    }

    @Test
    public void programStateFollowsItsStartAndTheNextStart() {
        long now = System.currentTimeMillis();
        // The three cases give three states: a start still a minute ahead gives 2, a passed start
        // with the next start still ahead gives 1, and both passed gives 0.
        assertEquals(2, UITools.isPlayingState(seconds(now + 60000), seconds(now + 120000)));
        assertEquals(1, UITools.isPlayingState(seconds(now - 60000), seconds(now + 60000)));
        assertEquals(0, UITools.isPlayingState(seconds(now - 120000), seconds(now - 60000)));
    }

    @Test
    public void theLastProgramRunsUntilMidnightOfItsDay() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Hour 23 keeps the start late on yesterday. With no next start, the program ran until the
        // midnight that followed, so it counts as over.
        yesterday.set(Calendar.HOUR_OF_DAY, 23);
        assertEquals(0, UITools.isPlayingState(seconds(yesterday.getTimeInMillis()), null));
        // A start one second ago with no next start still gives 1, since today's midnight is still
        // ahead.
        assertEquals(1, UITools.isPlayingState(seconds(System.currentTimeMillis() - 1000), null));
    }

    @Test
    public void theWeekRunsMondayToSundayWithTodayChecked() {
        List<WeekDayBean> week = UITools.getWeekDay();
        assertEquals(7, week.size());
        assertEquals("周一", week.get(0).getWeek());
        assertEquals("周日", week.get(6).getWeek());
        // checked stays -1 until a checked day is seen, and the assert in the loop fails on a
        // second one. If no day is checked, get(-1) throws, so exactly one day must be checked.
        int checked = -1;
        for (int i = 0; i < 7; i++) {
            if (week.get(i).isChecked()) {
                assertEquals(-1, checked);
                checked = i;
            }
        }
        // The checked entry must match both the weekday label from UITools.isToday() and today's
        // date in MM-dd form.
        assertEquals(UITools.isToday(), week.get(checked).getWeek());
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), week.get(checked).getDay());
        // Sunday's day string must also have the two-digit MM-dd shape.
        assertTrue(week.get(6).getDay().matches("\\d\\d-\\d\\d"));
    }
}
