/*
 * Launches MainActivity with its main fragment through TestApp and checks the tab host. It covers
 * both titles and the TV tab's five-channel strip, switching tabs by a title tap or a drag with
 * the red title following, a detach and attach that rebuilds the view, and giving the pager's
 * adapter new pages. The radio tab's schedule button must do nothing before its stations load.
 */
package com.ixnevex.tvlive2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.tvlive2.MainActivity;
import com.ixnevex.tvlive2.TestApp;
import com.ixnevex.tvlive2.adapter.ViewPagerAdapter;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.xw.tvlive2.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the main screen with both tabs, the TV tab's channel strip filled from the server;
 * the tab host, its view built again, and its pager given new pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenOpensWithBothTabsAndTheChannelStrip() throws Exception {
        MainActivity activity = TestApp.launch(null, null).get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = TestApp.texts(root);
        assertTrue(texts.contains("看电视"));
        assertTrue(texts.contains("听广播"));
        RecyclerView strip = root.findViewById(R.id.recycler_station);
        assertEquals(5, strip.getAdapter().getItemCount());
    }

    @Test
    public void aTitleTapOrASwipeSwitchesTheTabAndTheTitlesFollow() throws Exception {
        View root = TestApp.launch(null, null).get().getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.viewPager);
        TextView tv = (TextView) TestApp.withText(root, "看电视");
        TextView radio = (TextView) TestApp.withText(root, "听广播");
        // The selected title is drawn in this red, and the other one in a different color.
        int red = Color.parseColor("#DD2324");
        assertEquals(red, tv.getCurrentTextColor());

        // Tapping the radio title moves the pager to page 1 and swaps the colors of the two
        // titles.
        radio.performClick();
        TestApp.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(red, radio.getCurrentTextColor());
        assertNotEquals(red, tv.getCurrentTextColor());

        pager.beginFakeDrag();
        // A drag right by 80% of the pager width passes the halfway point, so the pager settles
        // back on page 0.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        TestApp.settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(red, tv.getCurrentTextColor());
    }

    @Test
    public void aViewBuiltAgainKeepsTwoTabsAndItsChannelPlaysAndPauses() throws Exception {
        MainActivity activity = TestApp.launch(null, null).get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment main = fragments.getFragments().get(0);
        // Detaching and attaching destroys and recreates the fragment's view. The rebuilt view
        // must still have the two-page adapter and a playing channel.
        fragments.beginTransaction().detach(main).commitNow();
        fragments.beginTransaction().attach(main).commitNow();
        TestApp.settle();
        View root = activity.getWindow().getDecorView();
        assertEquals(2, ((ViewPager) root.findViewById(R.id.viewPager)).getAdapter().getCount());
        PLVideoTextureView player = root.findViewById(R.id.pl_Video);
        assertTrue(player.isPlaying());
        // Posting this string on the default EventBus pauses the channel player. No settle is
        // needed; the pause shows right after post.
        EventBus.getDefault().post("stop_tv_original");
        assertFalse(player.isPlaying());
    }

    @Test
    public void theRadioScheduleWaitsForTheStationsAndAResetPagerShowsItsNewPages() throws Exception {
        MainActivity activity = TestApp.launch(null, null).get();
        // The radio tab has not loaded its stations while the TV tab is shown.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            // Finds the radio tab among the tab host's child fragments and taps its schedule
            // button.
            if (tab instanceof RadioDetailsNewFragment) {
                tab.getView().findViewById(R.id.image_showList).performClick();
            }
        }
        assertNull(ShadowDialog.getLatestDialog());

        ViewPager pager = activity.getWindow().getDecorView().findViewById(R.id.viewPager);
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        ((ViewPagerAdapter) pager.getAdapter()).resetData(Arrays.asList(first, second));
        TestApp.settle();
        assertTrue(first.isAdded());
        assertTrue(second.isAdded());
    }
}
