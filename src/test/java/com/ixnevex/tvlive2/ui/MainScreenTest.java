package com.ixnevex.tvlive2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevex.tvlive2.MainActivity;
import com.ixnevex.tvlive2.TestApp;
import com.xw.tvlive2.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the main screen with both tabs, the TV tab's channel strip filled from the server.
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
        assertEquals(4, strip.getAdapter().getItemCount());
    }
}
