/*
 * Hosts the radio details fragment alone in the main activity with overlay drawing allowed. It
 * plays a station through the floating service and replays a scheduled program. It then switches
 * to another station and detaches and reattaches the fragment, checking that the view follows the
 * player afterwards. The service controller is kept in a field so the @After method can close the
 * player even when an assertion fails midway. The steps share one test because each relies on the
 * player state the step before it left.
 */
package com.ixnevex.tvlive2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.tvlive2.MainActivity;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TestApp;
import com.xw.floatlib.FloatMonkService;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

/**
 * The older radio tab, hosted alone, playing through floatlib's service, its view built again.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioDetailsFragmentTest {
    /**
     * Set only after the play tap asks for the service, so closePlayer receives it as it stands,
     * null if the test stopped before that.
     */
    private ServiceController<FloatMonkService> service;

    @After
    public void closePlayer() {
        TestApp.closePlayer(service);
    }

    @Test
    public void stationPlaysThroughTheFloatingServiceAndTheScheduleReplays() throws Exception {
        // Granted before the launch and the play tap, since this play path runs with drawing over
        // other apps allowed.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = TestApp.launch("RadioDetailsFragment", null).get();
        View root = activity.getWindow().getDecorView();
        // The station strip holds the stub server's three stations, and the schedule panel is
        // shown for the station selected at start.
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.recycler_radio_st)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.frame_radio_show).getVisibility());

        ImageView play = root.findViewById(R.id.image_play_radio);
        play.performClick();
        TestApp.settle();
        // The tap only asks for the service, so the test starts it here and keeps the controller
        // for @After.
        service = TestApp.startAskedService();
        assertTrue(service.get().isPlaying());
        // While the service plays, the play button shows the stop icon.
        assertEquals(R.mipmap.tv_live2_stop, shadowOf(play.getDrawable()).getCreatedFromResId());

        RecyclerView programs = root.findViewById(R.id.frame_radio_show).findViewById(R.id.show_recycler);
        // Scrolling to the top and settling lays out the first program row, so its view holder
        // exists for the tap.
        programs.scrollToPosition(0);
        TestApp.settle();
        programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_butoom).performClick();
        TestApp.settle();
        // Replaying the first program puts its title in the header and keeps the service playing,
        // and that program's label switches to the replaying text.
        assertEquals("夜空音乐", ((TextView) root.findViewById(R.id.tv_radio_title)).getText().toString());
        assertTrue(service.get().isPlaying());
        assertEquals("回听中", ((TextView) programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_butoom)).getText().toString());

        // Another station, tapped after a program, plays live.
        ((RecyclerView) root.findViewById(R.id.recycler_radio_st)).findViewHolderForAdapterPosition(1).itemView.performClick();
        TestApp.settle();
        // A station tapped after a replay goes back to live play, here the second station's AAC
        // address.
        assertEquals(DataSource.toDataSource(ServerConfig.VERSION_URL + "/live/radio_2.aac"), TestApp.lastSource);

        // Built again, the view still follows the player.
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The hosted radio fragment is taken as the first fragment in the activity's manager.
        Fragment tab = fragments.getFragments().get(0);
        // Detaching and attaching, each committed at once, runs the fragment's view teardown and
        // creation before the player changes state.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        // After stop2Start on the service, the play button shows the play icon again, so the
        // service's state still reaches the view built again.
        service.get().stop2Start();
        TestApp.settle();
        assertEquals(R.mipmap.tv_live2_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Playing again and opening the schedule list shows a dialog, which the helper pages to
        // the end before picking a day.
        play.performClick();
        root.findViewById(R.id.image_showList).performClick();
        TestApp.settle();
        TestApp.pageToTheEndThenPickADay(ShadowDialog.getLatestDialog());
    }
}
