/*
 * Declares the Retrofit endpoints for the TV and radio backend: channel lists, per-channel program
 * schedules, and channel comments. Each method returns an RxJava Observable, so no request is sent
 * until a caller subscribes. ChatFragment subscribes on an io scheduler and observes on the main
 * thread. Query parameters are appended to the URL, while AddCommon sends its PostComm as a
 * request body encoded by the Retrofit converter.
 */
package com.ixnevex.tvlive2.network;

import com.ixnevex.tvlive2.data.BaseResult;
import com.ixnevex.tvlive2.data.PostComm;
import com.ixnevex.tvlive2.data.RadioBsData;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TvBsData;
import com.ixnevex.tvlive2.data.TvCommData;
import com.ixnevex.tvlive2.data.TvProgramData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 获取Tv列表
     *
     * @param tv_name 名称
     * @param status 状态
     */
    @GET("/tvradio/Tv/tvList")
    Observable<TvBsData> getTvList(@Query("index") int index,
                                                      @Query("tv_name") String tv_name,
                                                      @Query("status") int status);

    /**
     * 获取radio列表
     *
     * @param radio_name 名称
     * @param status 状态
     */
    @GET("/tvradio/Radio/radioList")
    Observable<RadioBsData> radioList(@Query("index") int index,
                                      @Query("radio_name") String radio_name,
                                      @Query("status") int status);

    /**
     * Tv节目列表
     * @param tv_id tv id
     * @param start_time 时间
     */
    @GET("/tvradio/Tvprogram/tvProgramList")
    Observable<TvProgramData> tvProgramList(@Query("index")int index,
                                      @Query("tv_id") int tv_id,
                                      @Query("start_time") String start_time);

    /**
     * Radio节目列表
     * @param radio_id radio id
     * @param start_time 时间
     */
    @GET("/tvradio/Radioprogram/radioProgramList")
    Observable<RadioProgram> radioProgramList(@Query("index")int index,
                                              @Query("radio_id") int radio_id,
                                              @Query("start_time") String start_time);

    /**
     * 发布评论
     */
    @POST("/tvradio/Common/addCommon")
    Observable<BaseResult> AddCommon(@Body PostComm dataPostComm);

    /**
     * Fetches the comments for one channel id. ChatFragment passes an empty create_time on its
     * first load and a Unix time in whole seconds on timed refreshes; the parameter named json
     * carries that time string.
     */
    @GET("/tvradio/Common/commonList")
    Observable<TvCommData> getCommList(@Query("tv_id") int id, @Query("create_time") String json);
}
