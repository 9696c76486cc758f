/*
 * Drives floatlib's FloatMonkService through FloatActionController with three tracks whose
 * durations come from a shadow media info provider. It checks callbacks by plate id, the
 * notification, the floating window and its seek ring, and notification broadcasts. It also covers
 * phone calls, choices and a cancel made while the service is starting, a restart with no intent,
 * and the MusicActivity screen. Each test starts the service through the controller, then starts
 * the requested service with TestApp and keeps its controller for @After. Time moves through
 * second(), which advances the main looper one second and settles, so timed reports reach
 * listeners.
 */
package com.xw.floatlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevex.tvlive2.TestApp;
import com.xw.floatlib.callback.MusicCallBack;
import com.xw.floatlib.view.FloatRoundSeekBar;
import com.xw.floatlib.view.PlayerStateData;
import com.xw.tvlive2.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

/**
 * floatlib's background player, with calls and a start or close before it is ready, and its
 * full-screen screen, on a list of three tracks of which the second is longer.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {
    /**
     * Every track address shares this prefix, and the media info provider tells b.mp3 apart by the
     * full address.
     */
    private static final String PATH = "http://127.0.0.1/replay/";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FloatMonkService> service;

    /** Keeps what the service last reported to one plate id. */
    private static class Listener implements MusicCallBack {
        String musicId;
        String name;
        int progress;
        int max;
        /**
         * Boxed so that null means no play state was ever reported to this listener.
         */
        Boolean playing;

        @Override
        public void updateProgress(PlayerStateData data) {
            musicId = data.getMusicId();
            name = data.getAudioName();
            progress = data.getProgress();
            max = data.getMaxLength();
        }

        @Override
        public void MusicPlatState(boolean state) {
            playing = state;
        }
    }

    @Before
    public void device() throws Exception {
        // Each test runs on a new device, but Robolectric keeps the app's static fields: the
        // floating window must not go to the window manager of an earlier test's device.
        Field windowManager = FloatWindowManager.class.getDeclaredField("mWindowManager");
        windowManager.setAccessible(true);
        windowManager.set(null, null);
        ShadowSettings.setCanDrawOverlays(true);
        // Track b lasts 90,000 ms and the others 60,000 ms, each preparing after 50 ms. Listeners
        // see these lengths as max 90 and 60.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(source.equals(DataSource.toDataSource(PATH + "b.mp3")) ? 90000 : 60000, 50));
    }

    @After
    public void closePlayer() {
        TestApp.closePlayer(service);
    }

    /**
     * Builds three tracks with ids a, b and c from char arithmetic, titles in the same order, and
     * addresses made of PATH, the id and .mp3.
     */
    private static ArrayList<MusicData> tracks() {
        ArrayList<MusicData> list = new ArrayList<>();
        String[] titles = {"甲", "乙", "丙"};
        for (int i = 0; i < 3; i++) {
            MusicData data = new MusicData();
            data.setMusicId(String.valueOf((char) ('a' + i)));
            data.setTitle(titles[i]);
            data.setSinger("节目" + titles[i]);
            data.setPathUrl(PATH + (char) ('a' + i) + ".mp3");
            data.setIamgePath("");
            list.add(data);
        }
        return list;
    }

    /**
     * Asks the controller to start the service on track 0 for the given plate, then creates the
     * requested service so it runs.
     */
    private void start(String plateId) {
        FloatActionController.getInstance().startMonkServer(app, tracks(), 0, plateId);
        service = TestApp.startAskedService();
    }

    /**
     * Advances the main looper by one second, then settles, so timed progress reports can be
     * delivered.
     */
    private void second() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestApp.settle();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        TestApp.settle();
    }

    /**
     * Reads notification 1 and applies its remote views into a frame to read the title text.
     */
    private String notificationTitle() {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        View content = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) content.findViewById(R.id.music_title)).getText().toString();
    }

    @Test
    public void backgroundPlayerReportsToItsPlateNotifiesSeeksSwitchesAndCloses() {
        Listener listener = new Listener();
        Listener other = new Listener();
        // Two plates register, but only plate 7's service starts, so plate 8's listener must stay
        // untouched.
        FloatMonkService.registerCallback("7", listener);
        FloatMonkService.registerCallback("8", other);
        start("7");
        assertTrue(listener.playing);
        assertEquals("甲", notificationTitle());
        second();
        assertEquals("a", listener.musicId);
        // Track a's 60,000 ms are reported as 60.
        assertEquals(60, listener.max);
        assertTrue(listener.progress >= 1);
        assertNull(other.playing);
        assertNull(other.musicId);

        // A seek to 30 is reported straight back as progress 30.
        FloatActionController.getInstance().updataProgress(30);
        assertEquals(30, listener.progress);

        FloatActionController.getInstance().show();
        assertTrue(FloatWindowManager.getFloatWindowState());
        View floating = null;
        // The floating window is found among the window manager's views as the one holding the
        // control-view button.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(R.id.iv_show_control_view) != null) {
                floating = window;
            }
        }
        assertEquals(View.VISIBLE, floating.findViewById(R.id.ll_float_normal).getVisibility());
        floating.findViewById(R.id.iv_show_control_view).performClick();
        assertEquals(View.VISIBLE, floating.findViewById(R.id.linear_menu).getVisibility());
        second();
        FloatRoundSeekBar ring = floating.findViewById(R.id.float_seekbar);
        // After a second of play, the ring has reached at least the seek point of 30.
        assertTrue(ring.getProgress() >= 30);
        // A ring whose length shrinks to nothing draws empty.
        ring.setMax(0);
        ring.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));

        // Next moves to b, 90 long, and updates the notification title; previous goes back to a;
        // play_pause pauses.
        broadcast("notification_next");
        second();
        assertEquals("b", listener.musicId);
        assertEquals(90, listener.max);
        assertEquals("乙", notificationTitle());
        broadcast("notification_pre");
        second();
        assertEquals("a", listener.musicId);
        broadcast("notification_play_pause");
        assertFalse(listener.playing);

        // Cancel stops the service and removes every notification.
        broadcast("notification_cancel");
        assertFalse(FloatActionController.getInstance().isStartService);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void closingStopsTheServiceWhenNoScreenListensOrBeforeItsFirstTrack() {
        // No callback is registered for this plate, and cancel still stops the service.
        start("nobody");
        second();
        broadcast("notification_cancel");
        assertFalse(FloatActionController.getInstance().isStartService);
        // The first service is closed here because the field is reused for the next start.
        TestApp.closePlayer(service);

        // A choice and a close that come while the service is still starting.
        FloatActionController.getInstance().startMonkServer(app, tracks(), 0, "nobody");
        // playItem comes before the service exists. The service is then built from the intent the
        // app asked for and started with id 1, and an immediate cancel leaves isStartService
        // false.
        FloatActionController.getInstance().playItem(1, tracks(), "nobody");
        service = Robolectric.buildService(FloatMonkService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        FloatActionController.getInstance().cancle();
        assertFalse(FloatActionController.getInstance().isStartService);

        // Restarted by the system with no intent, the service stops itself.
        ServiceController<FloatMonkService> restarted = Robolectric.buildService(FloatMonkService.class).create();
        // onStartCommand is called directly with a null intent and the retry flag, as a system
        // restart delivers it.
        restarted.get().onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
        restarted.destroy();
    }

    @Test
    public void aCallResumesOnlyThePlaybackItPaused() {
        FloatMonkService.registerCallback("7", new Listener());
        start("7");
        // After ringing then idle, the track is still playing. Off-hook pauses it and idle resumes
        // it, but after a user pause the end of a call leaves it paused.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(service.get().isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertFalse(service.get().isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(service.get().isPlaying());

        broadcast("notification_play_pause");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertFalse(service.get().isPlaying());
    }

    @Test
    public void musicScreenShowsTheTrackAndDrivesTheService() {
        start("0");
        // The screen gets the list, position, play state and progress 5 as extras, and shows them
        // before any service report.
        Intent open = new Intent(app, MusicActivity.class);
        open.putExtra("music_list", tracks());
        open.putExtra("music_position", 0);
        open.putExtra("playState", true);
        open.putExtra("progress", 5);
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, open).setup().get();
        TextView title = activity.findViewById(R.id.title_music);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        assertEquals("甲", title.getText().toString());
        assertEquals(5, seekBar.getProgress());

        second();
        // After a second, the service's report sets the bar's max to 60 and the length text to
        // 01:00, while the progress text shows a few seconds.
        assertEquals(60, seekBar.getMax());
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.text_lenght)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.text_progress)).getText().toString().startsWith("00:0"));

        // Next plays b, whose 90 seconds show as 01:30.
        activity.findViewById(R.id.image_nest).performClick();
        TestApp.settle();
        second();
        assertEquals("乙", title.getText().toString());
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.text_lenght)).getText().toString());

        // Pause stops the service and swaps the button to the start drawable.
        activity.findViewById(R.id.image_pause).performClick();
        TestApp.settle();
        assertFalse(service.get().isPlaying());
        assertEquals(R.drawable.ic_float_music_start,
                shadowOf(((ImageView) activity.findViewById(R.id.image_pause)).getDrawable()).getCreatedFromResId());

        // The cancel button finishes the screen.
        activity.findViewById(R.id.image_cancle).performClick();
        assertTrue(activity.isFinishing());
    }
}
