/*
 * Opens the channel and station list fragments inside MainActivity through TestApp. It checks
 * their row counts, a row bound to a channel with nothing on, paging and refresh, and the intent a
 * tapped row sends to its detail screen. The last test puts the non-lazy fragments straight into
 * the activity's content view and checks that they load by themselves.
 */
package com.ixnevex.tvlive2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.tvlive2.MainActivity;
import com.ixnevex.tvlive2.TestApp;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.xw.tvlive2.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel and station lists and the fragments that load without a pager.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Test
    public void tvListRefreshesStopsLoadingOnAnEmptyPageAndOpensTheChannel() throws Exception {
        MainActivity activity = TestApp.launch("TvShowFragment", null).get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // The stub serves five channels on the first page.
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(TestApp.texts(root).contains("新闻综合"));
        // A row bound again for 少儿频道, which has nothing on now, shows no program name.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 4);
        // bindViewHolder reuses the first row's holder for position 4. The program name must be
        // cleared rather than left over from 新闻综合, whose current program name is not empty.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_show_name)).getText().toString());

        // The list's parent is the refresh layout that TestApp.pull drives.
        View refresh = (View) list.getParent();
        list.scrollToPosition(4);
        TestApp.settle();
        // Loading more at the end asks for page 2, which is empty. The count stays at five and the
        // no-more-data footer appears.
        TestApp.pull(refresh, false);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(TestApp.texts(root).contains("没有更多数据了"));
        list.scrollToPosition(0);
        TestApp.settle();
        // Pulling down reloads page 1 in place of the old rows, so the count is still five and not
        // ten.
        TestApp.pull(refresh, true);
        assertEquals(5, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvShowActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row opens TvShowActivity with its index as position and the whole
        // five-channel list.
        assertEquals(2, open.getIntExtra("position", -1));
        assertEquals(5, ((List<?>) open.getSerializableExtra("list")).size());
    }

    @Test
    public void radioListOpensTheStation() throws Exception {
        MainActivity activity = TestApp.launch("RadioFragment", null).get();
        RecyclerView list = activity.getWindow().getDecorView().findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadioShowActivity.class.getName(), open.getComponent().getClassName());
        // The station list passes the row under the extra index, not position.
        assertEquals(1, open.getIntExtra("index", -1));
        assertEquals(3, ((List<?>) open.getSerializableExtra("list")).size());
    }

    @Test
    public void noLazyFragmentsLoadWhenAddedAlone() throws Exception {
        TestApp.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow adds the fragment at once, so settle only has to wait for its network load.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TvShowNoLazyFragment()).commitNow();
        TestApp.settle();
        View root = activity.getWindow().getDecorView();
        assertEquals(5, ((RecyclerView) root.findViewById(R.id.recycler_station)).getAdapter().getItemCount());
        // The TV fragment fills its channel strip and plays the first channel with no pager
        // showing it.
        assertTrue(((PLVideoTextureView) root.findViewById(R.id.pl_Video)).getVideoPath().endsWith("/live/tv_1.m3u8"));

        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RadioShowNoLazyFragment()).commitNow();
        TestApp.settle();
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.recycler_radio_st)).getAdapter().getItemCount());
    }
}
