/*
 * Opens ChatFragment for channel 3 through TestApp and posts comments straight to the stub server
 * with the API. It checks that the list grows by exactly one row per comment, first after a
 * pull-to-refresh and then after the main looper is idled past the polling interval.
 */
package com.ixnevex.tvlive2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevex.tvlive2.TestApp;
import com.ixnevex.tvlive2.data.PostComm;
import com.ixnevex.tvlive2.network.Api;
import com.xw.tvlive2.R;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Comments and posting one: listed, refreshed, polled every 20 s without duplicates.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    /**
     * Blocks on AddCommon, so the comment is stored before the screen is refreshed or polled.
     */
    private static void post(int tvId, String content) {
        PostComm comment = new PostComm();
        comment.tv_id = tvId;
        comment.member_name = "观众丁";
        comment.content = content;
        Api.getInstance().service.AddCommon(comment).blockingFirst();
    }

    @Test
    public void commentsAreListedAndAPostedOneAppearsOnceOnRefreshAndPoll() throws Exception {
        Bundle args = new Bundle();
        // The fragment takes its channel from the radio_tv_id argument.
        args.putInt("radio_tv_id", 3);
        View root = TestApp.launch("ChatFragment", args).get().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler_chat);
        List<String> texts = TestApp.texts(root);
        assertTrue(texts.contains("观众丙："));
        // Comment text is shown after four full-width spaces, so the expected strings carry that
        // indent.
        assertTrue(texts.contains("　　　　期待今晚的剧场"));
        // Counted after the first load, so each later step can expect exactly one more row.
        int before = list.getAdapter().getItemCount();

        post(3, "第一条新评论");
        TestApp.pull(root.findViewById(R.id.refreshLayout), true);
        assertEquals(before + 1, list.getAdapter().getItemCount());
        // A frequency of 1 shows the refresh did not add the new comment twice.
        assertEquals(1, Collections.frequency(TestApp.texts(root), "　　　　第一条新评论"));

        post(3, "第二条新评论");
        // Advancing the main looper by 20 s lets the polling timer fire. settle then waits for the
        // request and the adapter update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TestApp.settle();
        assertEquals(before + 2, list.getAdapter().getItemCount());
        assertTrue(TestApp.texts(root).contains("　　　　第二条新评论"));
    }
}
