/*
 * Opens the main activity, switches to the radio tab by its label and keeps the view of the nested
 * RadioDetailsNewFragment. From that view it checks live play and pause, station switching,
 * sharing, and replay from both the schedule sheet and the panel under the player. Playback is
 * checked through the shared MusicPlayer instance. The play helper keeps the service controller it
 * starts so @After can close the player before the activity is torn down. Every lookup goes
 * through the root found in setup.
 */
package com.ixnevex.tvlive2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.MainActivity;
import com.ixnevex.tvlive2.TestApp;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.xw.floatlib.FloatMonkService;
import com.xw.floatlib.FloatWindowManager;
import com.xw.tvlive2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The radio tab of the main screen and its station panel, on the stub server's
 * stations: 1 has a schedule, 2 a chat page, 3 both.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTabTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;
    private ServiceController<FloatMonkService> service;

    @Before
    public void openRadioTab() throws Exception {
        // Overlay drawing is allowed before launch, because the tests expect the floating window
        // to be shown once play starts.
        ShadowSettings.setCanDrawOverlays(true);
        controller = TestApp.launch(null, null);
        activity = controller.get();
        // The tab is chosen by its visible label, and settling lets its fragments attach before
        // their views are searched.
        TestApp.withText(activity.getWindow().getDecorView(), "听广播").performClick();
        TestApp.settle();
        // The radio view sits two managers deep, among the child fragments of the activity's first
        // fragment, and root is taken from the matching child.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (tab instanceof RadioDetailsNewFragment) {
                root = tab.getView();
            }
        }
    }

    @After
    public void close() {
        // Closes whatever player a test started, then runs the activity down through pause, stop
        // and destroy.
        TestApp.closePlayer(service);
        controller.pause().stop().destroy();
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    private void play(View button) {
        button.performClick();
        TestApp.settle();
        ServiceController<FloatMonkService> started = TestApp.startAskedService();
        if (started != null) {
            service = started;
        }
    }

    /**
     * The play button's current image is identified by the resource it was created from.
     */
    private int playIcon() {
        return shadowOf(((ImageView) view(R.id.image_play_radio)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void liveStationPlaysAndPausesWithTheFloatingView() {
        // At start the first station is selected: its title shows, the strip lists three stations
        // and its schedule panel is visible.
        assertEquals("新闻广播", ((TextView) view(R.id.tv_radio_title)).getText().toString());
        assertEquals(3, ((RecyclerView) view(R.id.recycler_radio_st)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.frame_radio_show).getVisibility());

        play(view(R.id.image_play_radio));
        assertTrue(MusicPlayer.getInstance().isPlaying());
        // The station's live stream is queued as the player's first track.
        assertTrue(MusicPlayer.getInstance().getMusic(0).getUrl().endsWith("/live/radio_1.mp3"));
        assertEquals(R.mipmap.tv_live2_stop, playIcon());
        // The album cover reports status 1 while playing and 2 after the pause below.
        assertEquals(1, ((AlbumCoverView) view(R.id.albumCover)).getStatus());
        // Starting play also shows the floating window.
        assertTrue(FloatWindowManager.getFloatWindowState());

        view(R.id.image_play_radio).performClick();
        TestApp.settle();
        assertFalse(MusicPlayer.getInstance().isPlaying());
        assertEquals(R.mipmap.tv_live2_play, playIcon());
        assertEquals(2, ((AlbumCoverView) view(R.id.albumCover)).getStatus());
    }

    @Test
    public void aStationTapSwitchesStationAndPanel() {
        RecyclerView strip = (RecyclerView) view(R.id.recycler_radio_st);
        // Position 2 is the third station, which has both a chat page and a schedule, so the web
        // row and the name row both become visible.
        play(strip.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("音乐广播", ((TextView) view(R.id.tv_radio_title)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.linear_web).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.linear_radio_name).getVisibility());
        assertTrue(MusicPlayer.getInstance().getMusic(0).getUrl().endsWith("/live/radio_3.mp3"));
        assertTrue(MusicPlayer.getInstance().isPlaying());
    }

    @Test
    public void shareHandsTheStationToTheShareSheet() {
        view(R.id.image_share).performClick();
        // The share tap starts a chooser. Its wrapped send intent carries the station title, a
        // newline, then the station's detail page link ending in its id.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("新闻广播\n"));
        assertTrue(text.endsWith("/application/tvradio/h5/radioDetail.html?radio_id=1"));
    }

    @Test
    public void scheduleSheetReplayPlaysTheDaysPrograms() {
        RecyclerView strip = (RecyclerView) view(R.id.recycler_radio_st);
        // The third station is chosen again, so the sheet's schedule and replay addresses belong
        // to radio_3.
        play(strip.findViewHolderForAdapterPosition(2).itemView);
        view(R.id.image_showList).performClick();
        TestApp.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView programs = sheet.findViewById(R.id.show_recycler);
        // The sheet lists seven days and a first page of ten programs.
        assertEquals(7, ((ListView) sheet.findViewById(R.id.listview_day)).getAdapter().getCount());
        assertEquals(10, programs.getAdapter().getItemCount());

        // Tapping the first program's label plays its replay as track 0 and relabels that row.
        play(TestApp.programLabel(programs, 0));
        assertEquals(0, MusicPlayer.getInstance().getPlayingIndex());
        assertTrue(MusicPlayer.getInstance().getMusic(0).getUrl().contains("/replay/radio_3/"));
        assertTrue(MusicPlayer.getInstance().isPlaying());
        assertEquals("回听中", TestApp.programLabel(programs, 0).getText().toString());
        // Paging to the end and then picking a day is left to the shared helper.
        TestApp.pageToTheEndThenPickADay(sheet);
    }

    @Test
    public void schedulePanelReplayTapPlaysThenPauses() {
        RecyclerView programs = view(R.id.frame_radio_show).findViewById(R.id.show_recycler);
        assertEquals(10, programs.getAdapter().getItemCount());
        play(TestApp.programLabel(programs, 0));
        assertTrue(MusicPlayer.getInstance().isPlaying());
        assertTrue(MusicPlayer.getInstance().getMusic(0).getUrl().contains("/replay/radio_1/"));

        // A second tap on the label of the program being replayed pauses it.
        TestApp.programLabel(programs, 0).performClick();
        TestApp.settle();
        assertFalse(MusicPlayer.getInstance().isPlaying());

        // After the date changes, a tap on a day marks that day in the list shown.
        activity.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        TestApp.settle();
        RecyclerView days = view(R.id.frame_radio_show).findViewById(R.id.listview_day);
        // Picks a day that is not the checked one: index 1 when the first day is checked,
        // otherwise index 0.
        int day = UITools.getWeekDay().get(0).isChecked() ? 1 : 0;
        days.findViewHolderForAdapterPosition(day).itemView.performClick();
        TestApp.settle();
        View picked = days.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.linear_week_day);
        // The picked day's row gets a plain white background.
        assertEquals(Color.WHITE, ((ColorDrawable) picked.getBackground()).getColor());
    }

}
