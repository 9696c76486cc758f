/*
 * Exercises the ApiService calls of the shared Api instance against the stub server, which is
 * started once before the tests. Each Observable is read synchronously with blockingFirst(). The
 * tests cover paging and filtering of the channel and station lists, the paged day schedules and
 * their replay links, posting a comment and reading it back, and how an error answer surfaces as a
 * DataException whose code and message NetDataUtil reports.
 */
package com.ixnevex.tvlive2.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnevex.tvlive2.TestApp;
import com.ixnevex.tvlive2.data.BaseResult;
import com.ixnevex.tvlive2.data.CommListData;
import com.ixnevex.tvlive2.data.PostComm;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvShowData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each ApiService call through Api against the stub server.
 */
public class ApiTest {
    /**
     * Taken from the Api singleton when the class loads. Only requests need the server, and
     * startServer runs before any test makes one.
     */
    private static final ApiService service = Api.getInstance().service;

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.startServer();
    }

    @Test
    public void tvListPagesAndFilters() {
        // Page 1 with an empty keyword returns all five channels. The first has its live m3u8
        // address and a non-empty current program name.
        List<TvShowData.ListBean> list = service.getTvList(1, "", 2).blockingFirst().data.list;
        assertEquals(5, list.size());
        assertEquals("新闻综合", list.get(0).getTv_name());
        assertTrue(list.get(0).getM3u8().endsWith("/live/tv_1.m3u8"));
        assertFalse(list.get(0).getNow_tv_program_name().isEmpty());

        // Page 2 of the same list is empty. A name fragment as the keyword puts the matching
        // channel first.
        assertTrue(service.getTvList(2, "", 2).blockingFirst().data.list.isEmpty());
        assertEquals("都市频道", service.getTvList(1, "都市", 2).blockingFirst().data.list.get(0).getTv_name());
    }

    @Test
    public void radioListKeepsOnlyTheAskedStatus() {
        List<RadioTvData.ListBean> list = service.radioList(1, "", 2).blockingFirst().data.list;
        assertEquals(3, list.size());
        // The same first page narrows from three stations to one when the keyword and the last
        // argument ask for one status.
        assertEquals(1, service.radioList(1, "停播", 1).blockingFirst().data.list.size());
    }

    @Test
    public void tvProgramListGivesTheDaysScheduleInPages() throws Exception {
        // Yesterday as yyyy-MM-dd, taken 86400000 ms, one day, back from now.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        List<TvProgramData.DataBean.ListBean> first = service.tvProgramList(1, 1, day).blockingFirst().getData().getList();
        List<TvProgramData.DataBean.ListBean> second = service.tvProgramList(2, 1, day).blockingFirst().getData().getList();
        // The day has thirteen programs: ten on page 1 and the remaining three on page 2.
        assertEquals(10, first.size());
        assertEquals(3, second.size());
        // Local midnight of that day in epoch seconds, the unit start_time uses. The day's first
        // program starts exactly then.
        long midnight = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
        assertEquals(midnight, Long.parseLong(first.get(0).getStart_time()));
        // Yesterday has aired, so every program has its replay.
        assertFalse(second.get(2).getReplay_url().isEmpty());
    }

    @Test
    public void radioProgramListHasNoReplayForWhatHasNotStarted() {
        // Tomorrow has not begun, so the first program of radio_id 1 carries an empty replay_url.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        List<RadioProgram.DataBean.ListBean> list = service.radioProgramList(1, 1, tomorrow).blockingFirst().getData().getList();
        assertEquals(1, list.get(0).getRadio_id());
        assertTrue(list.get(0).getReplay_url().isEmpty());
    }

    @Test
    public void postedCommentIsListed() {
        PostComm post = new PostComm();
        post.tv_id = 2;
        post.member_name = "测试者";
        post.content = "一条新评论";
        // The stub answers a successful post with code 200.
        BaseResult result = service.AddCommon(post).blockingFirst();
        assertEquals(200, result.code);

        // With an empty time bound the newest comment comes first, so the one just posted is at
        // index 0.
        List<CommListData> list = service.getCommList(2, "").blockingFirst().commData.commDataList;
        assertEquals("一条新评论", list.get(0).content);
        assertEquals("测试者", list.get(0).member_name);
        // Listed up to a time before it was posted, it is not there.
        assertTrue(service.getCommList(2, "1").blockingFirst().commData.commDataList.isEmpty());
    }

    @Test
    public void serverErrorBecomesDataException() {
        try {
            // Channel 999 does not exist. The server answers with code 400, and blockingFirst
            // rethrows it as the DataException the converter raised.
            service.tvProgramList(1, 999, "").blockingFirst();
            fail("no channel 999");
        } catch (DataException e) {
            assertEquals(400, e.getErrorCode());
            // For a DataException, NetDataUtil reports the exception's own message and code.
            assertEquals(e.getErrorMsg(), NetDataUtil.getMessage(e));
            assertEquals(400, NetDataUtil.getErrorCode(e));
        }
        PostComm empty = new PostComm();
        empty.tv_id = 1;
        // Content of a single space counts as empty. The server rejects it, and its message
        // arrives unchanged in getErrorMsg.
        empty.content = " ";
        try {
            service.AddCommon(empty).blockingFirst();
            fail("empty comment");
        } catch (DataException e) {
            assertEquals("评论内容不能为空", e.getErrorMsg());
        }
    }
}
