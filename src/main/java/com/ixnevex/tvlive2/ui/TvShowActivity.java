/*
 * Plays a chosen TV channel at the top of the screen and shows its program guide below, using the
 * channel list and position passed in the launching intent. onCreate finds the views, picks the
 * channel and builds a one-tab pager holding the guide fragment, then starts playback. Tapping a
 * channel in the horizontal list switches the stream, and tapping a program plays its replay
 * address. The single player view is moved between the header container and a full-screen
 * container, and the orientation listener is enabled only while full screen. isLive, tvData and
 * mCurVideoView are state shared by the loading, sharing and full-screen paths.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.XOrientationListener;
import com.ixnevex.tvlive2.adapter.PagerNavigator;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.ViewPagerAdapter;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.view.LinearSpaceItemDecoration;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.ixnevex.tvlive2.view.video.LivePlayerController;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 节目单
 */
public class TvShowActivity extends TMActivity implements TvShowHorizAdapter.TvRadioItemClick,
        TvRadioProgramCallBack, View.OnClickListener {

    private ImageView image_back, image_share;
    private TextView tvTelevision;
    private FrameLayout frame_tv_heand;//头部整个view
    private FrameLayout head_video_group;//加载播放器的容器
    private Context mContext;
    private MagicIndicator magic_indicator;
    private ViewPager mViewPager;
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The one player instance; loadVedioView reuses it for every stream, and the full-screen
     * methods only move it between containers.
     */
    private PLVideoTextureView mVideoTextureView;
    private ImageView image_video_cover;
    private LivePlayerController livePlayerController;
    private XOrientationListener xOrientationListener;
    private FrameLayout mFullPortraitGroup;
    private View mFullPortraitContainer;//竖屏
    private LivePlayerController mMediaControllerFull;
    /**
     * Assigned only in isFull, and outFull dereferences it, so outFull needs isFull to have run
     * first.
     */
    private PLVideoTextureView mCurVideoView;//当前的播放器
    private ImageView image_close_full, full_screen_ib, image_full_share, image_full_back;
    private ChatFragment chatFragment;
    private TvProgramFragment programFragment;
    private int tvShowId;//电视id
    private ImageView iv_show_logo;
    private RecyclerView mRecycler;
    private TvShowHorizAdapter tvShowAdapter;
    /**
     * Channel currently shown; a replay picked in ItemClick leaves it unchanged, so the share link
     * and replay cover still refer to this channel.
     */
    private TvShowData.ListBean tvData;
    private List<TvShowData.ListBean> listBeanList = new ArrayList<>();
    private RelativeLayout linear_television;//展开隐藏的头部
    private ImageView iv_tag;
    private Disposables disposables = new Disposables();
    /**
     * True for a channel stream and false for a replay; loadVedioView and isFull read it when they
     * set the player options and the seek bar.
     */
    private boolean isLive = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvlive2_activity_tv_show);
        mContext = this;
        UITools.initTitleBlackBar(this, findViewById(R.id.title_bar));
        // findId must run before setHeadView, because it creates tvShowAdapter, which setHeadView
        // fills.
        findId();
        // One title for the one guide fragment that setHeadView adds to fragmentList.
        stringList.add("节目单");

        xOrientationListener = new XOrientationListener(TvShowActivity.this);
        // Sets tvData from the intent; every tvData read below depends on this call running first.
        setHeadView();
        //指示器
        initIndicatorAndPager();
        //视频连接
        isLive = true;
        // Any hide or show change calls show() again, so the header controller stays on screen.
        livePlayerController.setOnHideChangeListener(isShow -> livePlayerController.show());

        livePlayerController.show();
        mVideoTextureView.setMediaController(livePlayerController);


        // Player options for an m3u8 stream; loadVedioView sets them again for every address it
        // plays.
        if (!TextUtils.isEmpty(tvData.getM3u8()))
        {
            AVOptions options = new AVOptions();

            options.setInteger(AVOptions.KEY_LIVE_STREAMING, isLive ? 1 : 0);
            options.setInteger(AVOptions.KEY_ACCURATE_SEEK, 1);

            mVideoTextureView.setAVOptions(options);
        }
        //设置视频地址
        String url = !TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl();
        // Example: a channel with an m3u8 address but an empty m3u8_img plays the m3u8 stream
        // behind its img cover.
        String cover = !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg();

        loadVedioView(url, cover);
    }

    /**
     * Shows imgUrl as a cover and, if url is non-empty, moves the player onto it. The info
     * listener from setClickListener hides the cover once rendering starts, and the prepared
     * listener starts playback. Exceptions are printed, not rethrown.
     */
    private void loadVedioView(String url, String imgUrl)
    {
        try
        {
            Glide.with(mContext).load(imgUrl).into(image_video_cover);
            image_video_cover.setVisibility(View.VISIBLE);
            // The seek bar setting comes from isLive, so callers assign isLive before calling this
            // method.
            livePlayerController.setSeekBarShow(isLive);
            if (mVideoTextureView != null && !TextUtils.isEmpty(url))
            {
                // Stops the previous stream before the options and path change.
                mVideoTextureView.stopPlayback();
                // A channel plays as a live stream, a replay with seeking.
                AVOptions options = new AVOptions();
                options.setInteger(AVOptions.KEY_LIVE_STREAMING, isLive ? 1 : 0);
                options.setInteger(AVOptions.KEY_ACCURATE_SEEK, 1);
                mVideoTextureView.setAVOptions(options);
                mVideoTextureView.setVideoPath(url);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置头部的内容
     */

    private void setHeadView() {
        //设置头像
        listBeanList = (List<TvShowData.ListBean>) getIntent().getSerializableExtra("list");
        // The intent must carry the "list" extra and a valid index; position defaults to 0, and a
        // missing list or out-of-range index throws on the next line.
        int position = getIntent().getIntExtra("position", 0);
        tvData = listBeanList.get(position);


        // The header logo prefers m3u8_img and falls back to img, as onItemClick does.
        Glide.with(mContext).load(TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getImg() : tvData.getM3u8_img()).into(iv_show_logo);
        //设置名称
        tvTelevision.setText(tvData.getTv_name());

        tvShowAdapter.addTvList(listBeanList, 1);

        // The guide fragment is made once, for the starting channel; later channel switches reuse
        // it through changeID instead of adding fragments.
        programFragment = TvProgramFragment.newInstance(tvData.getTv_id());
        fragmentList.add(programFragment);

        //设置列表的方向和间距
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(layoutManager);
        LinearSpaceItemDecoration spaceItemDecoration = new LinearSpaceItemDecoration(this, LinearLayoutManager.HORIZONTAL, 16, listBeanList.size());
        mRecycler.addItemDecoration(spaceItemDecoration);

        setClickListener();

    }

    /**
     * 指示器
     */
    private void initIndicatorAndPager() {
        //指示器
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        PagerNavigator pagerNavigator = new PagerNavigator(stringList, mViewPager, 0);
        commonNavigator.setAdapter(pagerNavigator);
        // Reuses an existing ViewPagerAdapter by resetting its data, otherwise creates one; either
        // way the pager shows fragmentList, so setHeadView must have filled it first.
        if (mViewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) mViewPager.getAdapter()).resetData(fragmentList);
        } else {
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), TvShowActivity.this, fragmentList);
            mViewPager.setOffscreenPageLimit(8);//防止tab内的内容被回收
            mViewPager.setAdapter(pagerAdapter);
        }
        mViewPager.setCurrentItem(0);
        magic_indicator.setNavigator(commonNavigator);
        // Binding makes page scrolls in the pager move the indicator.
        ViewPagerHelper.bind(magic_indicator, mViewPager);

    }

    //找控件id
    private void findId() {
        frame_tv_heand = findViewById(R.id.frame_tv_heand);
        image_back = findViewById(R.id.image_back);
        image_share = findViewById(R.id.image_share);
        tvTelevision = findViewById(R.id.tv_television);
        magic_indicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.show_viewPager);
        mRecycler = findViewById(R.id.recycler_tv);
        mVideoTextureView = findViewById(R.id.pl_Video);
        livePlayerController = findViewById(R.id.media_controller);
        full_screen_ib = findViewById(R.id.full_screen_ib);


        mVideoTextureView.setDisplayAspectRatio(2);//画面比例

        image_video_cover = findViewById(R.id.image_video_cover);
        View loadVideo = findViewById(R.id.progress_video);

        // The player uses this view as its buffering indicator.
        mVideoTextureView.setBufferingIndicator(loadVideo);
        head_video_group = findViewById(R.id.head_video_group);
        mFullPortraitContainer = findViewById(R.id.full_Portrait_container);
        mFullPortraitGroup = findViewById(R.id.full_portrait_group);
        mMediaControllerFull = findViewById(R.id.media_controller_full);
        image_close_full = findViewById(R.id.image_close_full);
        image_full_share = findViewById(R.id.image_full_share);
        image_full_back = findViewById(R.id.image_full_back);
        linear_television = findViewById(R.id.linear_television);//展开隐藏的头部
        iv_show_logo = findViewById(R.id.iv_show_logo);//节目单头像
        iv_tag = findViewById(R.id.iv_tag);


        //设置视频的大小
        int wid = UITools.getWindowWidth(mContext);//屏幕宽度
        ViewGroup.LayoutParams layoutParams = frame_tv_heand.getLayoutParams();
        // Height is width / 1.88, truncated: a 1080-pixel-wide window gives about 574.47, so 574.
        layoutParams.height = (int) (wid / 1.88);
        frame_tv_heand.setLayoutParams(layoutParams);


        tvShowAdapter = new TvShowHorizAdapter(this);
        // Channel taps in the horizontal list come back to this activity through onItemClick.
        tvShowAdapter.setItemClick(this);
        mRecycler.setAdapter(tvShowAdapter);


    }

    private void setClickListener() {
        //设置监听

        //监听键盘的高度
        initEmoji();
        image_back.setOnClickListener(this);
        linear_television.setOnClickListener(this);
        image_share.setOnClickListener(this);
        full_screen_ib.setOnClickListener(this);//全屏播放
        image_close_full.setOnClickListener(this);
        image_full_share.setOnClickListener(this);
        image_full_back.setOnClickListener(this);

        // The cover is hidden only when the first video frame renders, so the channel image stays
        // up during a slow start.
        mVideoTextureView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                        image_video_cover.setVisibility(View.GONE);
                        break;
                }
            }
        });

        mVideoTextureView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int prepareTime) {
                // Playback starts as soon as a stream is prepared; loadVedioView only sets the
                // path.
                mVideoTextureView.start();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view 数据
     */

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.image_back) {
            finish();
        } else if (id == R.id.linear_television) {
            //展开隐藏的头部
            if (mRecycler.getVisibility() == View.VISIBLE) {
                // Toggles the channel list and sets the arrow icon to match the new state.
                mRecycler.setVisibility(View.GONE);
                iv_tag.setImageResource(R.mipmap.tv_live2_down);
            } else {
                mRecycler.setVisibility(View.VISIBLE);
                iv_tag.setImageResource(R.mipmap.tv_live2_up);
            }

        } else if (id == R.id.image_share || id == R.id.image_full_share)
        {    //分享
            // Sharing does nothing until a channel is loaded.
            if (tvData == null) {
                return;
            }

            // The link names the channel on screen.
            String url = ServerConfig.VERSION_URL + "/application/tvradio/h5/tvDetail.html?tv_id=" + tvData.getTv_id();
            TMLinkShare linkShare = new TMLinkShare();
            linkShare.setTitle(tvData.getTv_name());
            // The description uses the program on air now and falls back to the channel name when
            // that is empty.
            linkShare.setDescription(TextUtils.isEmpty(tvData.getNow_tv_program_name()) ? tvData.getTv_name() : tvData.getNow_tv_program_name());
            linkShare.setThumb(tvData.getM3u8_img());
            linkShare.setUrl(url);
            UITools.share(mContext, linkShare, null);
        }
        else if (id == R.id.full_screen_ib)
        {
            //全屏播放
            isFull();
        }
        else if (id == R.id.image_full_back || id == R.id.image_close_full)
        {
            //退出全屏
            outFull();
        }
    }

    //退出全屏
    private void outFull() {
        // Tracking is disabled first, then 0 is passed straight to the listener to force portrait,
        // so later sensor events cannot rotate the screen again.
        xOrientationListener.disable();
        //切换到竖屏
        xOrientationListener.onOrientationChanged(0);
        mFullPortraitContainer.setVisibility(View.GONE);
        // Emptying the group detaches the player; the parent check below removes it from any other
        // parent before it goes back into the header.
        mFullPortraitGroup.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        if (frame_tv_heand != null)
        {
            ViewParent parent = mVideoTextureView.getParent();
            if (parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView(mVideoTextureView);
            }

            head_video_group.addView(mVideoTextureView, lp);
            frame_tv_heand.setVisibility(View.VISIBLE);
            // Restores the header's aspect setting, which isFull changed for full screen.
            mCurVideoView.setDisplayAspectRatio(2);
        }
    }

    //显示全屏
    private void isFull() {

        // Orientation tracking runs only while full screen; outFull, onStop and onRestart keep it
        // matched to the container's visibility.
        xOrientationListener.enable();
        //切换到横屏
        mCurVideoView = mVideoTextureView;//当前的播放器赋值
        frame_tv_heand.setVisibility(View.GONE);
        mMediaControllerFull.setSeekBarShow(isLive);


        // Same always-shown behaviour as the header controller, now on the full-screen one.
        mMediaControllerFull.setOnHideChangeListener(isShow -> mMediaControllerFull.show());
        mMediaControllerFull.show();
        // After this call, the player's current parent is emptied with removeAllViews, which also
        // removes any sibling views, before the player is added to the full-screen group.
        mCurVideoView.setMediaController(mMediaControllerFull);

        ((ViewGroup) mCurVideoView.getParent()).removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mFullPortraitGroup.addView(mCurVideoView, lp);

        mFullPortraitContainer.setVisibility(View.VISIBLE);
        mCurVideoView.setDisplayAspectRatio(1);
    }


    @Override
    protected void onResume() {
        // Resumes playback when the screen returns, pairing with the pause in onPause.
        super.onResume();

        if (mVideoTextureView != null)
        {
            mVideoTextureView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mVideoTextureView != null)
        {
            mVideoTextureView.pause();
        }
    }

    @Override
    protected void onStop() {

        // Stops orientation tracking while the screen is hidden; onRestart decides whether to turn
        // it back on.
        xOrientationListener.disable();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this screen's subscriptions and releases the stream.
        disposables.clear();

        if (mVideoTextureView != null)
        {
            mVideoTextureView.stopPlayback();
        }

    }


    @Override
    protected void onRestart()
    {
        super.onRestart();

        if (mFullPortraitContainer != null)
        {
            // Only full screen needs orientation tracking, so it is re-enabled just when the
            // full-screen container is still visible.
            if (mFullPortraitContainer.getVisibility() != View.VISIBLE)
            {
                xOrientationListener.disable();
            }
            else
                {
                xOrientationListener.enable();
            }
        }


        if (mVideoTextureView != null)
        {
            mVideoTextureView.start();
        }
    }

    //监听键盘的高度
    private void initEmoji() {


    }

    @Override
    public void RadioItemClick(int position, String url, String name, int programId, int stationId) {

    }

    /**
     * 选择的电视电台
     *
     * @param position 点击哪一个
     */
    @Override
    public void onItemClick(int position) {
        // position indexes listBeanList, the list handed to the adapter in setHeadView.
        tvData = listBeanList.get(position);

        // A channel with neither an m3u8 nor a plain address shows a toast and leaves the player
        // as it was.
        if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl()))
        {
            Toast.makeText(mContext, "播放地址错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Back to live mode in case a replay was playing.
        isLive = true;
        String url = !TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl();
        String img = !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg();
        loadVedioView(url, img);
        //头像的图
        Glide.with(mContext)
                .load(TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getImg() : tvData.getM3u8_img())
                .into(iv_show_logo);
        //设置名称
        tvTelevision.setText(tvData.getTv_name());//当前播放频道

        // Reloads the guide for the new channel in the existing fragment.
        programFragment.changeID(tvData.getTv_id());//节目单

        // Collapses the list and shows the down arrow, the same collapsed state the header toggle
        // uses.
        mRecycler.setVisibility(View.GONE);
        iv_tag.setImageResource(R.mipmap.tv_live2_down);


    }

    /**
     * 回朔地址
     *
     * @param position  条目位置
     * @param url       回朔地址
     * @param programId 节目id
     * @param channelId 电视id
     * @param name      条目的内容
     */
    @Override
    public void ItemClick(int position, String url, int programId, int channelId, String name) {

        // For a replay, isLive becomes false before loadVedioView, so the player is set up without
        // live streaming; the cover stays the current channel's image.
        if (!TextUtils.isEmpty(url)){
            this.tvShowId = channelId;
            isLive = false;

            String cover = !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg();
            loadVedioView(url, cover);

            // Passes the chosen position and programId to the guide fragment, which holds the
            // program list.
            programFragment.notifyRecycler(position, programId);
        }else {
            //没地址
            Toast.makeText(mContext, "回访地址为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        //切换到竖屏
        if (mFullPortraitContainer.getVisibility() == View.VISIBLE)
        {
            // Back leaves full screen first; only a press from the normal layout finishes the
            // activity.
            outFull();
        }
        else
            {
            finish();
        }
    }

    private void setEmoji() {

    }

    private void pushCommon() {

    }


}
