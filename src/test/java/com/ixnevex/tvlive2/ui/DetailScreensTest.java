/*
 * Drives TvShowActivity and RadioShowActivity against the stub server. Each is opened with an
 * intent that carries the whole list fetched from the API and the index of the item to show. The
 * channel test follows playback, the channel strip, a replay from the schedule, full screen and
 * back, sharing and closing. The station test covers the overlay permission check, starting and
 * pausing the floating player service, switching stations, a replay, sharing, and going back to
 * live. After each test, closePlayer hands the service controller to TestApp.
 */
package com.ixnevex.tvlive2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TestApp;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.xw.floatlib.FloatMonkService;
import com.xw.tvlive2.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The channel screen and the station screen, opened as their lists open them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Set only by the station test, from TestApp.startAskedService; it stays null when the channel
     * test runs.
     */
    private ServiceController<FloatMonkService> service;

    @After
    public void closePlayer() {
        TestApp.closePlayer(service);
    }


    @Test
    public void channelScreenPlaysSwitchesReplaysGoesFullScreenSharesAndCloses() throws Exception {
        TestApp.startServer();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TvShowActivity.class);
        // Wrapped in an ArrayList so the list goes in as a Serializable extra. position picks the
        // channel to show first.
        open.putExtra("list", new ArrayList<>(Api.getInstance().service.getTvList(1, "", 2).blockingFirst().data.list));
        open.putExtra("position", 0);
        TvShowActivity activity = Robolectric.buildActivity(TvShowActivity.class, open).setup().get();
        TestApp.settle();
        PLVideoTextureView player = activity.findViewById(R.id.pl_Video);
        assertEquals("新闻综合", ((TextView) activity.findViewById(R.id.tv_television)).getText().toString());
        // Opening plays the first channel's live stream straight away.
        assertTrue(player.getVideoPath().endsWith("/live/tv_1.m3u8"));
        assertTrue(player.isPlaying());

        View strip = activity.findViewById(R.id.recycler_tv);
        // Each tap on the channel title toggles the strip: hidden, then shown again.
        activity.findViewById(R.id.linear_television).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        activity.findViewById(R.id.linear_television).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        TestApp.settle();
        ((RecyclerView) strip).findViewHolderForAdapterPosition(2).itemView.performClick();
        TestApp.settle();
        assertEquals("影视娱乐", ((TextView) activity.findViewById(R.id.tv_television)).getText().toString());
        assertTrue(player.getVideoPath().endsWith("/live/tv_3.m3u8"));
        assertEquals(View.GONE, strip.getVisibility());

        // The schedule list sits inside the show pager. Tapping the first program's label starts
        // its replay, so the path moves to the channel's replay folder and the label changes to
        // 回看中.
        RecyclerView programs = activity.findViewById(R.id.show_viewPager).findViewById(R.id.show_recycler);
        TestApp.programLabel(programs, 0).performClick();
        TestApp.settle();
        assertTrue(player.getVideoPath().contains("/replay/tv_3/"));
        assertEquals("回看中", TestApp.programLabel(programs, 0).getText().toString());

        // Full screen moves the player view into the portrait full-screen group. Back returns it
        // to the header group instead of finishing the activity.
        activity.findViewById(R.id.full_screen_ib).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.full_Portrait_container).getVisibility());
        assertSame(activity.findViewById(R.id.full_portrait_group), player.getParent());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.full_Portrait_container).getVisibility());
        assertSame(activity.findViewById(R.id.head_video_group), player.getParent());

        activity.findViewById(R.id.image_share).performClick();
        // Sharing starts a chooser. Its wrapped EXTRA_INTENT carries text ending in the detail
        // page for tv_id 3, the channel now shown.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/application/tvradio/h5/tvDetail.html?tv_id=3"));

        activity.findViewById(R.id.image_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stationScreenAsksForTheOverlayPlaysSwitchesReplaysAndShares() throws Exception {
        TestApp.startServer();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RadioShowActivity.class);
        open.putExtra("list", new ArrayList<>(Api.getInstance().service.radioList(1, "", 2).blockingFirst().data.list));
        open.putExtra("index", 0);
        RadioShowActivity activity = Robolectric.buildActivity(RadioShowActivity.class, open).setup().get();
        TestApp.settle();
        assertEquals("新闻广播", ((TextView) activity.findViewById(R.id.tv_radio_title)).getText().toString());

        // With overlay drawing denied, the play button only shows a toast and opens the overlay
        // permission settings.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.image_play_radio).performClick();
        assertEquals("请开启悬浮窗权限!", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.image_play_radio).performClick();
        TestApp.settle();
        // The tap only requested the floating player service. TestApp starts the requested service
        // so its playing state can be read.
        service = TestApp.startAskedService();
        assertTrue(service.get().isPlaying());
        ImageView play = activity.findViewById(R.id.image_play_radio);
        // Playing swaps in the stop icon and sets the album cover to status 1. A second tap pauses
        // the service and brings back the play icon.
        assertEquals(R.mipmap.tv_live2_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(1, ((AlbumCoverView) activity.findViewById(R.id.albumCover)).getStatus());
        play.performClick();
        TestApp.settle();
        assertEquals(false, service.get().isPlaying());
        assertEquals(R.mipmap.tv_live2_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        RecyclerView strip = activity.findViewById(R.id.recycler_tv);
        // Tapping the third station makes it current, as its title shows.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestApp.settle();
        assertEquals("音乐广播", ((TextView) activity.findViewById(R.id.tv_radio_title)).getText().toString());

        RecyclerView programs = activity.findViewById(R.id.show_viewPager).findViewById(R.id.show_recycler);
        // Replaying the first program puts its name in the title, marks the label 回听中 and plays
        // through the service.
        TestApp.programLabel(programs, 0).performClick();
        TestApp.settle();
        assertEquals("夜空音乐", ((TextView) activity.findViewById(R.id.tv_radio_title)).getText().toString());
        assertEquals("回听中", TestApp.programLabel(programs, 0).getText().toString());
        assertTrue(service.get().isPlaying());

        activity.findViewById(R.id.image_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text starts with the station name and a newline and ends with the station page
        // for id 3.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("音乐广播\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/application/tvradio/h5/gbDetial.html?id=3&online=0"));

        // Another station, chosen after a replay, plays live.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestApp.settle();
        play.performClick();
        TestApp.settle();
        // TestApp.lastSource holds the last data source given to the player. It must be the first
        // station's live mp3, not the earlier replay.
        assertEquals(DataSource.toDataSource(ServerConfig.VERSION_URL + "/live/radio_1.mp3"), TestApp.lastSource);
    }
}
