/*
 * Launches the main activity on its TV tab and exercises the video player, the channel strip, the
 * controls overlay, the stream choice, full screen and sharing. It also covers the schedule sheet
 * and panel, the chat web page with its script bridge, and a pause sent over the event bus. Setup
 * keeps the decor view and the PLVideoTextureView, and each test taps views by id and lets queued
 * work run with TestApp.settle before asserting. Strip positions are zero-based, so tapping
 * position 2 selects the stub server's channel 3.
 */
package com.ixnevex.tvlive2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnevex.tvlive2.MainActivity;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TestApp;
import com.ixnevex.tvlive2.UITools;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.tools.TMLoginManager;
import com.xw.tvlive2.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The TV tab of the main screen, on the stub server's channels: 1 has three streams and
 * a schedule, 2 a chat page, 3 both and two streams, 4 no address, 6 an empty schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class TvTabTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;
    /**
     * The same video view stays the player through channel switches and full screen; only its
     * parent changes.
     */
    private PLVideoTextureView player;

    @Before
    public void openMainScreen() throws Exception {
        controller = TestApp.launch(null, null);
        activity = controller.get();
        root = activity.getWindow().getDecorView();
        player = root.findViewById(R.id.pl_Video);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Taps a channel by its zero-based position in the strip and lets the switch finish before
     * anything is checked.
     */
    private void tapChannel(int position) {
        RecyclerView strip = root.findViewById(R.id.recycler_station);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestApp.settle();
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    @Test
    public void firstChannelPlaysAndATapSwitchesChannelAndPanel() {
        // The first channel plays live at launch without a tap, so the video cover is hidden and
        // its schedule panel is shown.
        assertTrue(player.getVideoPath().endsWith("/live/tv_1.m3u8"));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, view(R.id.image_video_cover).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.frame_tv_show).getVisibility());

        // Position 2 is channel 3. Its stream plays and its strip item gets a different background
        // from position 0. The web and show-name rows appear, the schedule panel hides and the
        // show name is filled.
        tapChannel(2);
        assertTrue(player.getVideoPath().endsWith("/live/tv_3.m3u8"));
        assertTrue(player.isPlaying());
        RecyclerView strip = root.findViewById(R.id.recycler_station);
        assertNotEquals(strip.findViewHolderForAdapterPosition(0).itemView.getBackground().getConstantState(),
                strip.findViewHolderForAdapterPosition(2).itemView.getBackground().getConstantState());
        assertEquals(View.VISIBLE, view(R.id.linear_web).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.linear_show_name).getVisibility());
        assertEquals(View.GONE, view(R.id.frame_tv_show).getVisibility());
        assertFalse(((TextView) view(R.id.tv_show)).getText().toString().isEmpty());

        // Position 1 is channel 2, which has no schedule, so the show-name row is hidden.
        tapChannel(1);
        assertEquals(View.GONE, view(R.id.linear_show_name).getVisibility());

        // Position 3 is channel 4, which has no address, so a toast reports the error and the
        // player keeps channel 2's stream.
        tapChannel(3);
        assertEquals("播放地址错误", ShadowToast.getTextOfLatestToast());
        assertTrue(player.getVideoPath().endsWith("/live/tv_2.m3u8"));
    }

    @Test
    public void aTapOnTheVideoShowsTheControlsForThreeSeconds() {
        // A tap on the video frame shows the controller, full-screen, share and sharpness buttons.
        view(R.id.frame_tv_heand).performClick();
        assertEquals(View.VISIBLE, view(R.id.media_controller).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.full_screen_ib).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.image_share).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_sharpness).getVisibility());

        // Advancing the main looper 3.1 seconds, just past three, hides them again as INVISIBLE,
        // not GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.INVISIBLE, view(R.id.media_controller).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.full_screen_ib).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.image_share).getVisibility());

        // One press of the play/pause key, a down and an up, pauses once.
        view(R.id.media_controller).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        view(R.id.media_controller).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertFalse(player.isPlaying());
    }

    @Test
    public void sharpnessListsTheStreamsAndAChoiceSwitches() {
        TextView sharpness = (TextView) view(R.id.iv_sharpness);
        // Before any choice, the button shows the first stream's label.
        assertEquals("标清", sharpness.getText().toString());
        sharpness.performClick();
        // The stream list is in a popup window, found as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView streams = popup.getContentView().findViewById(R.id.popup_listView);
        assertEquals(3, streams.getAdapter().getCount());
        // Picking row 2, the third stream, switches to the fhd address and relabels the button.
        streams.performItemClick(null, 2, 2);
        TestApp.settle();
        assertTrue(player.getVideoPath().endsWith("/live/tv_1_fhd.m3u8"));
        assertTrue(player.isPlaying());
        assertEquals("超清", sharpness.getText().toString());

        // One stream gives no choice; two give the button again.
        tapChannel(1);
        // After a switch to a channel with two streams, the label goes back to the first stream's.
        assertEquals(View.GONE, sharpness.getVisibility());
        tapChannel(2);
        assertNotEquals(View.GONE, sharpness.getVisibility());
        assertEquals("标清", sharpness.getText().toString());
    }

    @Test
    public void fullScreenIsLeftByItsButtonAndByTheBackKey() {
        // The full-screen button is only tapped after the controls are shown by a tap on the video
        // frame.
        view(R.id.frame_tv_heand).performClick();
        view(R.id.full_screen_ib).performClick();
        TestApp.settle();
        // Full screen moves the same player into a portrait group, so the group is looked up from
        // the player's own root view.
        ViewGroup fullGroup = player.getRootView().findViewById(R.id.full_portrait_group);
        assertNotNull(fullGroup);
        assertSame(fullGroup, player.getParent());

        // The close button returns the player to the header group.
        fullGroup.getRootView().findViewById(R.id.image_close_full).performClick();
        assertSame(view(R.id.head_video_group), player.getParent());

        view(R.id.full_screen_ib).performClick();
        TestApp.settle();
        // The second time, the player's root differs from the activity's, so that root takes focus
        // and receives the back key.
        View fullView = player.getRootView();
        assertNotEquals(root, fullView);
        fullView.requestFocus();
        // A key down alone is enough to leave full screen here.
        fullView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(view(R.id.head_video_group), player.getParent());
    }

    @Test
    public void shareHandsTheChannelToTheShareSheet() {
        view(R.id.image_share).performClick();
        // The share tap starts a chooser. Its wrapped send intent carries the channel title, a
        // newline, the detail link with tv_id, and the channel image as the stream extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("新闻综合\n"));
        assertTrue(text.endsWith("/application/tvradio/h5/tvDetail.html?tv_id=1"));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/uploads/tv/tv_1.png"));
    }

    @Test
    public void scheduleSheetPicksADayMarksOnAirPlaysReplaysAndPages() {
        // Channel 3 is picked for its schedule.
        tapChannel(2);
        view(R.id.image_showList).performClick();
        TestApp.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView days = sheet.findViewById(R.id.listview_day);
        RecyclerView programs = sheet.findViewById(R.id.show_recycler);
        assertEquals(7, days.getAdapter().getCount());
        assertEquals(10, programs.getAdapter().getItemCount());

        // Which days can be tested depends on today's place in the week, so each branch runs only
        // when such a day exists.
        int today = todayIndex();
        if (today > 0) {
            // A past day: every program has its replay, and a tap plays it.
            days.performItemClick(null, 0, 0);
            TestApp.settle();
            // The second program of the earliest day is replayed, and its label changes to the
            // replaying text.
            TestApp.programLabel(programs, 1).performClick();
            TestApp.settle();
            assertTrue(player.getVideoPath().contains("/replay/tv_3/"));
            assertEquals("回看中", TestApp.programLabel(programs, 1).getText().toString());
        }
        // Day 6, the last in the list, is later than today here, so its first program is still
        // waiting and a tap gives a waiting toast instead of playing.
        if (today < 6) {
            days.performItemClick(null, 6, 6);
            TestApp.settle();
            assertEquals("待播", TestApp.programLabel(programs, 0).getText().toString());
            TestApp.programLabel(programs, 0).performClick();
            assertEquals("还没到播放时间，请耐心等待", ShadowToast.getTextOfLatestToast());
        }
        // Row 9's label, the last on the first page, is fetched before the pull, which loads three
        // more programs to make 13.
        TestApp.programLabel(programs, 9);
        TestApp.pull(sheet.findViewById(R.id.refreshLayout), false);
        assertEquals(13, programs.getAdapter().getItemCount());
    }

    /**
     * Returns the index of the checked day in UITools' week, or -1 when none is checked; with -1
     * only the later-day branch above runs.
     */
    private static int todayIndex() {
        List<com.ixnevex.tvlive2.data.WeekDayBean> week = UITools.getWeekDay();
        for (int i = 0; i < week.size(); i++) {
            if (week.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }


    @Test
    public void schedulePanelPagesUntilAnEmptyPageAndPlaysReplays() {
        View panel = view(R.id.frame_tv_show);
        RecyclerView programs = panel.findViewById(R.id.show_recycler);
        // The panel pages from 10 to 13 after a pull, stays at 13 with the no-more-data text after
        // another, and a pull with true goes back to the first 10.
        assertEquals(10, programs.getAdapter().getItemCount());
        View refresh = panel.findViewById(R.id.refreshLayout);
        TestApp.programLabel(programs, 9);
        TestApp.pull(refresh, false);
        assertEquals(13, programs.getAdapter().getItemCount());
        TestApp.programLabel(programs, 12);
        TestApp.pull(refresh, false);
        assertEquals(13, programs.getAdapter().getItemCount());
        assertTrue(TestApp.texts(panel).contains("没有更多数据了"));
        TestApp.programLabel(programs, 0);
        TestApp.pull(refresh, true);
        assertEquals(10, programs.getAdapter().getItemCount());

        // Replays the first program of channel 1.
        TestApp.programLabel(programs, 0).performClick();
        TestApp.settle();
        assertTrue(player.getVideoPath().contains("/replay/tv_1/"));
        // The controls shown for a replay offer no live stream to switch to.
        assertNotEquals(View.VISIBLE, view(R.id.iv_sharpness).getVisibility());

        // A channel with no schedule yet shows the empty view.
        tapChannel(4);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.linear_nothing).getVisibility());
    }

    @Test
    public void chatPanelLoadsTheLivePageAndReloadsOnSignIn() throws Exception {
        // Position 1 is channel 2, whose chat page loads with its tv_id.
        tapChannel(1);
        WebView web = findWebView(view(R.id.frame_web));
        ShadowWebView shadowWeb = shadowOf(web);
        assertTrue(shadowWeb.getLastLoadedUrl().endsWith("/application/tvradio/h5/chat.html?tv_id=2"));
        // The page-load callbacks are run before the bridge named tmObj is read.
        shadowWeb.performSuccessfulPageLoadClientCallbacks();
        Object bridge = shadowWeb.getJavascriptInterface("tmObj");
        // Bridge methods are looked up by name on the bridge's runtime class and made accessible;
        // with no member signed in, getTMUser returns an empty string.
        Method getTMUser = bridge.getClass().getMethod("getTMUser");
        getTMUser.setAccessible(true);
        assertEquals("", getTMUser.invoke(bridge));

        // Signing in reloads the chat page with member id, name and avatar URL-encoded as query
        // parameters, and the bridge then returns the member as JSON.
        TMLoginManager.login(activity, new TMUser(7, "小明", "http://pic/7.png", "t7"));
        assertTrue(shadowWeb.getLastLoadedUrl().endsWith("chat.html?tv_id=2&member_id=7&username=%E5%B0%8F%E6%98%8E&avatar=http%3A%2F%2Fpic%2F7.png"));
        TestApp.settle();
        assertTrue(((String) getTMUser.invoke(bridge)).contains("\"member_name\":\"小明\""));
        // A page of another origin gets no member.
        web.loadUrl("http://example.org/page.html");
        TestApp.settle();
        assertEquals("", getTMUser.invoke(bridge));

        // A signed-in member's parameters open the query of a page that has none.
        Bundle args = new Bundle();
        args.putString("load_url", ServerConfig.VERSION_URL + "/application/tvradio/h5/chat.html");
        // The sign-in above still holds when TvH5Fragment is launched alone with the load_url
        // argument.
        WebView page = findWebView(TestApp.launch("TvH5Fragment", args).get().getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/chat.html?member_id=7&username=%E5%B0%8F%E6%98%8E&avatar=http%3A%2F%2Fpic%2F7.png"));

        // goToLogin starts an activity with the login action on the application.
        Method goToLogin = bridge.getClass().getMethod("goToLogin");
        goToLogin.setAccessible(true);
        goToLogin.invoke(bridge);
        assertEquals("com.xw.tvlive2.usercenter.login", shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    /**
     * Searches depth-first and returns the first WebView at or under the view, or null if there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    @Test
    public void stopTvOriginalPausesTheVideo() {
        // An unrelated string event leaves the video playing; only the stop_tv_original string
        // pauses it.
        EventBus.getDefault().post("another event");
        assertTrue(player.isPlaying());
        EventBus.getDefault().post("stop_tv_original");
        assertFalse(player.isPlaying());
    }
}
