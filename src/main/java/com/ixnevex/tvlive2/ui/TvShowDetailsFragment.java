/*
 * Shows a TV channel page: a horizontal strip of channels loaded page by page, a video player for
 * the chosen channel, and under it an embedded web page, a program schedule, both, or neither, as
 * the channel's flags decide. Choosing a channel sets tvData and tvShowId, rebuilds the lower
 * panel in showWebOrItemList and plays through loadVedioView. Choosing a replay, from the schedule
 * fragment or the bottom sheet, sets isLive false and plays the replay address. Full screen moves
 * the same video view into an overlay window added through the WindowManager, and outFull moves it
 * back; isFullScreen tells setControllerState and the auto-hide runnable which controller set to
 * work on. Every network subscription goes into one Disposables, which onDestroyView clears.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.XOrientationListener;
import com.ixnevex.tvlive2.adapter.StreamAdapter;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.SharpnessData;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.ixnevex.tvlive2.view.video.LivePlayerController;
import com.tenma.ventures.devkit.TmDevkit;
import com.tenma.ventures.devkit.network.TmOkClient;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment passes itself to setOnClickListener, so LazyFragment must supply
 * View.OnClickListener; onClick below is the handler for every button, on the page and in the
 * full-screen overlay.
 */
public class TvShowDetailsFragment extends LazyFragment {
    private RecyclerView mRecycler;
    private PLVideoTextureView mVideoTextureView;
    private LivePlayerController livePlayerController;
    private TvH5Fragment tvH5Fragment;
    private TvProgramFragment programFragment;
    private FrameLayout frameTvShow;
    private FrameLayout mFrameLayoutWeb;
    private LinearLayout mLinearWeb;
    private TextView mTvShow;
    private LinearLayout mLinearShowName;
    private TvShowHorizAdapter adapter;
    private TvShowAdapter showAdapter;
    private WeekDayAdapter dayAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private BottomSheetDialog sheetDialog;
    private XOrientationListener xOrientationListener;
    /**
     * Next page of the channel list to request. It starts at 1 and moves on only after a non-empty
     * page arrives, so a failed or empty load asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Holds every network subscription made here; onDestroyView clears it so late results don't
     * touch views that are gone.
     */
    private Disposables disposables = new Disposables();
    /**
     * True while a channel plays live, false after a replay is chosen. It sets the
     * KEY_LIVE_STREAMING option and the seek bar flag, hides the sharpness buttons while false,
     * and decides whether a stream switch seeks back to the old position.
     */
    private boolean isLive = true;
    /**
     * Channels loaded so far, in page order: page 1 replaces the list and later pages append to
     * it. The checked flag marks the chosen channel for the strip adapter.
     */
    private List<TvShowData.ListBean> tvShowList = new ArrayList<>();
    private ImageView full_screen_ib;
    /**
     * Overlay root for full screen, inflated on the first switch and reused afterwards with the
     * same listeners.
     */
    private View fullView;
    private View mFullPortraitContainer;
    private LivePlayerController mMediaControllerFull;
    private boolean isFullScreen = false;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FrameLayout mFullPortraitGroup;
    /**
     * In full screen this points at the same object as mVideoTextureView; the view itself moves
     * between parents.
     */
    private PLVideoTextureView mCurVideoView;
    private FrameLayout head_video_group;
    private FrameLayout frame_tv_heand;
    /**
     * Streams of the current channel, in the order standard, HD, full HD, holding only those with
     * a non-empty address. loadVedioView clears and refills it on each call, and the sharpness
     * popup lists it.
     */
    private List<SharpnessData> sharpnessList = new ArrayList<>();
    private ImageView ivShowList;
    private TextView ivSharpness, imageSharpness;
    private ImageView imageCloseFull;
    private Context mContext;
    private ImageView imageFullShare;//全屏分享
    private PopupWindow popupWindow;
    /**
     * Whether the controls are currently shown. setControllerState flips it and the auto-hide
     * runnable clears it, so the next tap shows them again.
     */
    private boolean isShowController = false;
    /**
     * Runs the auto-hide runnable. Each place that posts it removes the pending one first, so only
     * one countdown is queued at a time.
     */
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before shown controls hide themselves.
     */
    private int hideControllerInterval = 3000;
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    /**
     * Programs shown in the bottom sheet; page 1 replaces it and later pages append. Its indexes
     * match the positions the sheet's adapter reports on a click.
     */
    private List<TvProgramData.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * Empty until a day is chosen in the bottom sheet; after that it keeps the last chosen day for
     * every later program request, even across channel changes.
     */
    private String startTime = "";// 时间
    /**
     * Formats only the four-digit year of a date, used as the first part of startTime.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
    /**
     * Next page of the bottom-sheet program list; reset to 1 on each opening and on each day
     * choice.
     */
    private int stationPage = 1;
    private ImageView image_share;
    private ImageView image_video_cover;
    /**
     * Set in onCreateView: true only on the call that inflated rootView, false when the kept view
     * is handed back.
     */
    private boolean needBuild; // 是否有必要重绘组件
    /**
     * Kept after onDestroyView, so a rebuilt view reuses the views, adapters and listeners set up
     * the first time.
     */
    private View rootView;
    /**
     * One listener shared by the page root and the full-screen overlay, whichever has the key
     * focus.
     */
    private View.OnKeyListener backKeyListener;

    private int tvShowId;//节目ID
    /**
     * Stays 0 while a channel plays live; loadShows then marks the playing program by time instead
     * of matching this ID.
     */
    private int tvProgramId;//回播ID
    /**
     * The chosen channel; null until the first channel page arrives, which is why the share click
     * checks it.
     */
    private TvShowData.ListBean tvData;
    private StreamAdapter streamAdapter;
    /**
     * Panel shown in the bottom sheet when page 1 of programs is empty or fails; linear_recycler
     * below holds the list and is shown in its place otherwise.
     */
    private LinearLayout linear_nothing;
    private LinearLayout linear_recycler;
    /**
     * Auto-hide for whichever controller set is active, posted hideControllerInterval ms after the
     * controls are shown. It must mirror the hide branch of setControllerState.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isFullScreen) {
                mMediaControllerFull.hide();
                imageCloseFull.setVisibility(View.INVISIBLE);
                imageFullShare.setVisibility(View.INVISIBLE);
                imageSharpness.setVisibility(View.INVISIBLE);
            } else {
                livePlayerController.hide();
                full_screen_ib.setVisibility(View.INVISIBLE);
                ivSharpness.setVisibility(View.INVISIBLE);
                image_share.setVisibility(View.INVISIBLE);
            }

            // Cleared so that the next tap, which goes through setControllerState, takes the show
            // branch.
            isShowController = false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates the layout; later calls hand back the same root view, so state
        // set on its children survives a view rebuild.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tv_show_details_layout, container, false);
        }

        return rootView;
    }

    /**
     * Registration runs for each created view, since onDestroyView unregisters; the one-time setup
     * below runs only when onCreateView just inflated the layout.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every view listens for the pause event; onDestroyView stops listening.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A kept view already has its views found and its listeners set, so doing that again is
        // skipped.
        if (!needBuild) {
            return;
        }
        mContext = view.getContext();
        //初始化网络
        TmOkClient.debugEnable(true);
        // The network kit and the music player are set up here, on first build only, before
        // anything plays or requests data.
        TmDevkit.init(mContext);
        //音乐播放音发服务
        MusicPlayer.initialize(getActivity());

        mRecycler = view.findViewById(R.id.recycler_station);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The channel strip scrolls sideways.
        mRecycler.setLayoutManager(manager);

        frame_tv_heand = view.findViewById(R.id.frame_tv_heand);
        image_share = view.findViewById(R.id.image_share);
        frame_tv_heand.setOnClickListener(this);
        mVideoTextureView = view.findViewById(R.id.pl_Video);
        livePlayerController = view.findViewById(R.id.media_controller);
        full_screen_ib = view.findViewById(R.id.full_screen_ib);
        mVideoTextureView.setDisplayAspectRatio(1);
        image_video_cover = view.findViewById(R.id.image_video_cover);
        mVideoTextureView.setBufferingIndicator(view.findViewById(R.id.progress_video));
        head_video_group = view.findViewById(R.id.head_video_group);
        frameTvShow = view.findViewById(R.id.frame_tv_show);
        ivSharpness = view.findViewById(R.id.iv_sharpness);
        // Video height is (window width − 20 dp) / 1.77. With a 1080 px window and 20 dp coming to
        // 60 px, that is 1020 / 1.77 = 576.27, cast down to 576 px. outFull applies the same
        // formula when the video returns.
        int width = UITools.getWindowWidth(view.getContext());//竖屏时
        ViewGroup.LayoutParams params = mVideoTextureView.getLayoutParams();
        params.height = (int) ((width - UITools.dip2px(view.getContext(), 20)) / 1.77);
        mVideoTextureView.setLayoutParams(params);

        mLinearWeb = view.findViewById(R.id.linear_web);
        mTvShow = view.findViewById(R.id.tv_show);
        ivShowList = view.findViewById(R.id.image_showList);
        mFrameLayoutWeb = view.findViewById(R.id.frame_web);
        mLinearShowName = view.findViewById(R.id.linear_show_name);

        adapter = new TvShowHorizAdapter(mContext);
        mRecycler.setAdapter(adapter);

        // Enabled only in full screen; outFull and onStop disable it.
        xOrientationListener = new XOrientationListener(getActivity());
        // setListener must come after the adapter and the views are set, because it registers on
        // them.
        setListener();
        isLive = true;
        // The small-screen controller; startWindFullScreen swaps in the overlay's controller and
        // outFull swaps this one back.
        mVideoTextureView.setMediaController(livePlayerController);

        // A view gets key events only while it has focus, so the root takes focus for the back-key
        // listener to work.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Returning false when not in full screen lets the back key do its usual work; true
        // consumes it after leaving full screen.
        backKeyListener = (v, keyCode, event) -> { //全屏时按返回键退出全屏
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if(isFullScreen){
                    outFull();
                    return true;
                }
            }
            return false;
        };
        view.setOnKeyListener(backKeyListener);
    }

    /**
     * Plays url with image as the cover and rebuilds sharpnessList from tvData's stream addresses.
     * With isVideo true it also starts playback itself after 1 s, pausing the music player first;
     * with isVideo false playback starts from the prepared listener. isCut true, used for replays,
     * hides the sharpness button. Any exception is caught and printed, and the later steps are
     * then skipped.
     */
    private void loadVedioView(String url, String image, boolean isVideo, boolean isCut) {
        try {
            Glide.with(mContext).load(image).into(image_video_cover);//加载封面图
            image_video_cover.setVisibility(View.VISIBLE);
            // The controller's seek bar flag follows isLive.
            livePlayerController.setSeekBarShow(isLive);
            //视频播放
            if (mVideoTextureView != null && !TextUtils.isEmpty(url)) {
                // The current source is stopped before the new path is set, so the two don't
                // overlap.
                mVideoTextureView.stopPlayback();
                mVideoTextureView.setCoverView(image_video_cover);
                // A channel plays as a live stream, a replay with seeking.
                AVOptions avOptions = new AVOptions();
                avOptions.setInteger(AVOptions.KEY_LIVE_STREAMING, isLive ? 1 : 0);
                avOptions.setInteger(AVOptions.KEY_ACCURATE_SEEK, 1);
                mVideoTextureView.setAVOptions(avOptions);
                mVideoTextureView.setVideoPath(url);
                // The delayed start pauses the music player only when it is set up, its service is
                // running and it is playing, so video and audio don't play together.
                mVideoTextureView.postDelayed(() -> {
                    if (isVideo) {
                        if (MusicPlayer.isInitialize()) {
                            if (MusicPlayer.getInstance().isRunningPlayService() && MusicPlayer.getInstance().isPlaying()) {
                                MusicPlayer.getInstance().pause();
                            }
                        }
                        mVideoTextureView.start();
                    }
                }, 1000);
            }
            // With a standard and an HD address but no full HD one, the list gets two entries, the
            // button shows and its label is the standard stream's key.
            sharpnessList.clear();
            if (!TextUtils.isEmpty(tvData.getM3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_key(), tvData.getM3u8()));
            }
            if (!TextUtils.isEmpty(tvData.getHd_m3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_hd_key(), tvData.getHd_m3u8()));
            }
            if (!TextUtils.isEmpty(tvData.getFhd_m3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_fhd_key(), tvData.getFhd_m3u8()));
            }

            // The button shows only with two or more streams and only for a channel, not a replay;
            // its label goes back to the first stream each time a channel loads.
            if (sharpnessList.size() >= 2) {
                if (!isCut) {
                    ivSharpness.setText(sharpnessList.get(0).getStreamKey());
                    ivSharpness.setVisibility(View.VISIBLE);
                } else {
                    ivSharpness.setVisibility(View.GONE);
                }
            } else {
                ivSharpness.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示节目表还是网页
    private void showWebOrItemList() {
        //加载网页
        if (tvData.getIs_chat() == 1) {
            // A new web fragment replaces frame_web each time a chat channel is chosen; when
            // live_url is empty the fragment already there stays.
            String url = tvData.getLive_url();
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("load_url", url);
                tvH5Fragment = TvH5Fragment.newInstance(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.frame_web, tvH5Fragment).commit();
            }
        }
        //有网页、节目
        if (tvData.getIs_chat() == 1 && tvData.getIs_program() == 1) {
            // The name bar is shown only in this case, which is why replay clicks update mTvShow
            // only while it is visible.
            mLinearWeb.setVisibility(View.VISIBLE);
            mLinearShowName.setVisibility(View.VISIBLE);
            frameTvShow.setVisibility(View.GONE);
            mTvShow.setText(tvData.getNow_tv_program_name());
            return;
        }
        //只有网页
        if (tvData.getIs_chat() == 1) {
            // Web page only: the name bar and the schedule are hidden.
            mLinearWeb.setVisibility(View.VISIBLE);
            mLinearShowName.setVisibility(View.GONE);
            frameTvShow.setVisibility(View.GONE);
            return;
        }
        //只有节目
        if (tvData.getIs_program() == 1) {
            //初始化节目表
            if (programFragment == null) {
                // The schedule fragment is made once; later channel changes reuse it, refreshing
                // it through updatePlayShow and then changeID with the new tvShowId.
                programFragment = TvProgramFragment.newInstance(tvShowId);
                getChildFragmentManager().beginTransaction().replace(R.id.frame_tv_show, programFragment).commit();
            } else {
                programFragment.updatePlayShow();
                programFragment.changeID(tvShowId);
            }
            frameTvShow.setVisibility(View.VISIBLE);
            mLinearWeb.setVisibility(View.GONE);
        } else {
            //都没有
            frameTvShow.setVisibility(View.GONE);
            mLinearWeb.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the page buttons to onClick, the player's info, error and prepared listeners, the
     * channel strip's item click and the controller's tap callback.
     */
    private void setListener() {
        image_share.setOnClickListener(this::onClick);
        full_screen_ib.setOnClickListener(this::onClick); //全屏显示
        ivShowList.setOnClickListener(this::onClick);
        ivSharpness.setOnClickListener(this::onClick);

        mVideoTextureView.setOnInfoListener((what, extra) -> {
            // The cover image stays visible until the first frame is rendered.
            if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                image_video_cover.setVisibility(View.GONE);
            }
        });
        // Errors are only logged; nothing retries or changes source here.
        mVideoTextureView.setOnErrorListener(i -> {
            Log.i("info", "=====视频播放错误===" + i);
            return true;
        });
        // Every prepared source starts, including the first load, where loadVedioView is told not
        // to start it.
        mVideoTextureView.setOnPreparedListener(it -> mVideoTextureView.start());
        // Picking a channel resets tvProgramId to 0, so the bottom sheet marks the current program
        // by time rather than by a replay ID.
        adapter.setItemClick(position -> {
            tvData = tvShowList.get(position);
            tvShowId = tvData.getTv_id();
            tvProgramId = 0;
            //加载网页或栏目
            showWebOrItemList();
            //加载视频
            if (TextUtils.isEmpty(tvData.getM3u8()) && TextUtils.isEmpty(tvData.getUrl())) {
                UITools.toastShowLong(mContext, "播放地址错误");
            } else {
                isLive = true;
                loadVedioView(!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl(),
                        !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg(), true, false);
            }

            // Exactly one channel, the clicked one, stays checked.
            for (int i = 0; i < tvShowList.size(); i++) {
                if (i == position) {
                    tvShowList.get(i).setChecked(true);
                } else {
                    tvShowList.get(i).setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
            // This toggles the controls, so a channel click can hide them if they were already
            // shown.
            setControllerState();
        });
        livePlayerController.setVideoPlayState(b -> {
            //控制栏显示与隐藏
            setControllerState();
        });
    }

    /**
     * Buttons on the page and in the overlay are told apart by ID; both share buttons share and
     * both sharpness buttons open the same popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //分享
        if (id == R.id.image_share || id == R.id.image_full_share) {
            if (tvData == null) {
                return;
            }
            TMLinkShare share = new TMLinkShare();
            // The share uses the channel's name, cover and share address, with the current program
            // name as the description when it is set.
            share.setTitle(tvData.getTv_name());
            //如果节目与加载为空，使用电台名称占位
            share.setDescription(TextUtils.isEmpty(tvData.getNow_tv_program_name()) ? tvData.getTv_name() : tvData.getNow_tv_program_name());
            share.setThumb(tvData.getM3u8_img());
            share.setUrl(tvData.getShare_url());
            // The callback passed to UITools.share leaves full screen if it is active when the
            // callback runs.
            UITools.share(mContext, share, () -> {
                if (isFullScreen) {
                    outFull();
                }
            });
        } else if (id == R.id.full_screen_ib) {
            //全屏播放按钮
            startWindFullScreen();
        } else if (id == R.id.image_full_back || id == R.id.image_close_full) {
            //退出全屏显示
            outFull();
        } else if (id == R.id.image_showList) {
            //点击列表
            showBottomSheet();
        } else if (id == R.id.iv_sharpness || id == R.id.image_sharpness) {
            // The popup opens only when there are at least two streams to choose from.
            if (!sharpnessList.isEmpty() && sharpnessList.size() > 1) {
                showPopupWindow();
            }
        } else if (id == R.id.frame_tv_heand) {
            //控制栏显示与隐藏
            if (livePlayerController != null) {
                // Taps on the video area toggle the controls rather than always showing them.
                setControllerState();
            }
        } else if (id == R.id.full_Portrait_container) {
            //控制栏显示与隐藏
            if (mMediaControllerFull != null) {
                setControllerState();
            }
        }
    }

    private void outFull() {
        // The flag is cleared first because the auto-hide runnable and setControllerState pick the
        // controller set from it.
        isFullScreen = false;

        // The orientation listener is disabled first and then called once with 0.
        xOrientationListener.disable();
        xOrientationListener.onOrientationChanged(0);
        // windowManager is set on the first full-screen switch; before that there is no overlay to
        // remove.
        if (windowManager != null) {
            windowManager.removeView(fullView);
        }
        mFullPortraitContainer.setVisibility(View.GONE);
        // The overlay group is emptied, and the code below also detaches the video view from
        // whatever parent it has before re-adding it, so it never has two parents.
        mFullPortraitGroup.removeAllViews();
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        int w = UITools.getWindowWidth(getContext());//竖屏时
        params.height = (int) ((w - UITools.dip2px(getContext(), 20)) / 1.77);

        // The video view goes back into the head group with the same height formula as
        // onViewCreated, then the head frame is shown again.
        if (frame_tv_heand != null) {
            ViewParent parent = mVideoTextureView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mVideoTextureView);
            }
            head_video_group.addView(mVideoTextureView, params);
            frame_tv_heand.setVisibility(View.VISIBLE);
            mVideoTextureView.setDisplayAspectRatio(3);
        }
        // The small-screen controller takes over again; it is shown and the auto-hide countdown
        // restarts.
        mVideoTextureView.setMediaController(livePlayerController);
        livePlayerController.show();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, hideControllerInterval);
    }

    private void startWindFullScreen() {
        // Set first, like the clear in outFull, because setControllerState and the runnable read
        // it.
        isFullScreen = true;

        xOrientationListener.enable();
        // The overlay is inflated and wired once; later switches reuse it.
        if(fullView==null){
            fullView = LayoutInflater.from(mContext).inflate(R.layout.tv_live2_full_layout, null);
            mFullPortraitContainer = fullView.findViewById(R.id.full_Portrait_container);
            mFullPortraitGroup = fullView.findViewById(R.id.full_portrait_group);
            mMediaControllerFull = fullView.findViewById(R.id.media_controller_full);
            imageSharpness = fullView.findViewById(R.id.image_sharpness);
            imageCloseFull = fullView.findViewById(R.id.image_close_full);
            imageFullShare = fullView.findViewById(R.id.image_full_share);

            imageCloseFull.setOnClickListener(this::onClick);
            imageFullShare.setOnClickListener(this::onClick);
            fullView.findViewById(R.id.image_full_back).setOnClickListener(this::onClick);
            imageSharpness.setOnClickListener(this::onClick);
            mFullPortraitContainer.setOnClickListener(this::onClick);
            // The full-screen window takes the keys, so it gets the page's back-key listener too.
            fullView.setOnKeyListener(backKeyListener);
        }

        // The full-screen sharpness button copies its label from the small-screen button, so both
        // show the same stream. A replay has no streams to choose from.
        if (sharpnessList.size() < 2 || !isLive) {
            imageSharpness.setVisibility(View.GONE);
        } else {
            imageSharpness.setVisibility(View.VISIBLE);
            imageSharpness.setText(ivSharpness.getText().toString());
        }

        // The same video view moves, so playback keeps its player rather than opening a new one.
        mCurVideoView = mVideoTextureView;
        mMediaControllerFull.setSeekBarShow(isLive);
        mMediaControllerFull.show();
        mCurVideoView.setMediaController(mMediaControllerFull);
        ((ViewGroup) mCurVideoView.getParent()).removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mFullPortraitGroup.addView(mCurVideoView, params);
        mFullPortraitGroup.setForegroundGravity(Gravity.CENTER);
        mFullPortraitContainer.setVisibility(View.VISIBLE);
        mCurVideoView.setDisplayAspectRatio(1);

        // The overlay window fills the screen, lays out over the whole screen, and hides the
        // status and navigation bars with sticky immersive mode.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The activity's WindowManager is fetched once and kept for outFull.
        if (windowManager == null && getActivity() != null) {
            windowManager = getActivity().getWindowManager();
        }
        windowManager.addView(fullView, layoutParams);
        // Playback is started again 500 ms after the move; the controls are shown and the
        // auto-hide countdown restarts.
        mCurVideoView.postDelayed(() -> mCurVideoView.start(), 500);
        mMediaControllerFull.show();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, hideControllerInterval);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets the activity's full-screen flag and portrait clears it; other
        // orientations leave it unchanged.
        if (getActivity() != null && getActivity().getWindow() != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    //加载电台列表
    private void loadStation() {
        // Requests channel page mPage on an IO thread and handles the result on the main thread.
        // Page 1 clears the list and plays its first channel; every non-empty page is appended and
        // advances mPage. A null or empty list, or an error, leaves mPage unchanged.
        Disposable disposable = Api.getInstance().service.getTvList(mPage, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    if (it.data.list != null) {
                        if (it.data.list.isEmpty()) {
                            return;
                        }
                        if (mPage == 1) {
                            tvShowList.clear();
                            tvShowId = it.data.list.get(0).getTv_id();
                            setVideoUrl(it.data.list.get(0));
                        }
                        it.data.list.get(0).setChecked(true);
                        tvShowList.addAll(it.data.list);
                        // The whole accumulated list is handed to the adapter each time, not only
                        // the new page.
                        adapter.addTvList(tvShowList, 1);
                        mPage++;
                    }
                }, e -> e.printStackTrace());
        disposables.add(disposable);
    }

    //第一次加载视频
    private void setVideoUrl(TvShowData.ListBean data) {
        // Makes data the current channel, rebuilds the lower panel and plays it with isVideo
        // false, so the prepared listener starts playback and the music player is not paused here.
        tvData = data;
        //加载网页或栏目
        showWebOrItemList();
        tvShowId = tvData.getTv_id();
        // Player options for an m3u8 source, the live flag following isLive; loadVedioView sets
        // them again for every address it plays.
        if (!TextUtils.isEmpty(tvData.getM3u8())) {
            AVOptions avOptions = new AVOptions();
            avOptions.setInteger(AVOptions.KEY_LIVE_STREAMING, isLive ? 1 : 0);
            avOptions.setInteger(AVOptions.KEY_ACCURATE_SEEK, 1);
            mVideoTextureView.setAVOptions(avOptions);
        }
        loadVedioView(!TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getM3u8() : tvData.getUrl(),
                !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg(), false, false);

    }


    @Override
    public void onStop() {
        // Orientation changes are not followed while the fragment is stopped.
        xOrientationListener.disable();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses with the fragment; nothing here resumes it when the fragment comes back.
        if (mVideoTextureView != null) {
            mVideoTextureView.pause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming hidden, as in a pager, pauses the video; becoming visible again does not
        // restart it here.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mVideoTextureView != null) {
                mVideoTextureView.pause();
            }
        }
    }

    @Override
    protected void loadLazyData() {
        // Loads when the view was just built, or when the channel list is still empty, such as
        // after a failed or empty first load; otherwise the current channel plays again.
        if (needBuild || (adapter != null && adapter.getItemCount() <= 0)) {
            loadStation();
        } else if (tvData != null) {
            // A view built again was stopped in onDestroyView: its channel plays again, live.
            isLive = true;
            // setVideoUrl reloads the channel from tvData, using its live addresses.
            setVideoUrl(tvData);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are dropped first so their results don't reach views being torn down.
        disposables.clear();
        // The full-screen overlay leaves the window with the view.
        if (isFullScreen) {
            outFull();
        }
        if (mVideoTextureView != null) {
            // The player is stopped, not paused; loadLazyData starts it again for a rebuilt view.
            mVideoTextureView.stopPlayback();
        }
        // Pairs with the registration in onViewCreated, which runs again for the next view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    //节目表点击回调
    public void setItemClick() {
        // Hooks replay clicks in the schedule fragment's adapter. It does nothing while the
        // fragment or its adapter does not exist yet.
        if (programFragment != null) {
            if (programFragment.showAdapter == null) {
                return;
            }
            programFragment.showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void RadioItemClick(int position, String url, String name, int programId, int stationId) {

                }

                @Override
                public void ItemClick(int position, String url, int programId, int channelId, String name) {
                    // A program without an address only shows a toast; the current playback goes
                    // on.
                    if (TextUtils.isEmpty(url)) {
                        UITools.toastShowLong(mContext, "回访地址为空");
                        return;
                    }
                    tvShowId = channelId;
                    tvProgramId = programId;
                    // isLive is cleared before loadVedioView so the player options are set for a
                    // replay; isCut true hides the sharpness button, and the cover comes from the
                    // current channel.
                    isLive = false;
                    loadVedioView(url, !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg(), true, true);
                    // The schedule fragment is told which row and program ID now play, so it can
                    // mark them.
                    programFragment.notifyRecycler(position, programId);
                    if (mLinearShowName.getVisibility() == View.VISIBLE) {
                        mTvShow.setText(name);
                    }
                    setControllerState();
                }
            });
        }
    }

    //显示节目布局
    public void showBottomSheet() {
        // The sheet, its adapters and listeners are built once; each later call only reloads page
        // 1 and shows it.
        if (sheetDialog == null) {
            View view = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listView = view.findViewById(R.id.listview_day);
            RecyclerView showRecycler = view.findViewById(R.id.show_recycler);
            showRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            linear_nothing = view.findViewById(R.id.linear_nothing);
            linear_recycler = view.findViewById(R.id.linear_recycler);
            showRecycler.setNestedScrollingEnabled(false);
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));//设置刷新样式
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadShows());

            weekDayList = UITools.getWeekDay();
            dayAdapter = new WeekDayAdapter(weekDayList);
            listView.setAdapter(dayAdapter);

            showAdapter = new TvShowAdapter();
            showRecycler.setAdapter(showAdapter);

            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(view);
            View parent = (View) view.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            view.measure(0, 0);
            // Peek height and sheet height are both 500 dp, so the collapsed sheet shows its full
            // height, pinned to the top centre of its container.
            behavior.setPeekHeight(UITools.dip2px(mContext, 500));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.height = UITools.dip2px(mContext, 500);
            parent.setLayoutParams(layoutParams);
            sheetDialog.setCanceledOnTouchOutside(true);

            // startTime becomes the chosen day's own year and its day joined by "-". Choosing a
            // day restarts paging from page 1.
            listView.setOnItemClickListener((parent1, view1, position, id) -> {
                startTime = dateFormat.format(weekDayList.get(position).getDate()) + "-" + weekDayList.get(position).getDay();
                // Only the chosen day stays checked.
                for (WeekDayBean day : weekDayList) {
                    day.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();

                stationPage = 1;
                loadShows();
            });

            // Same replay handling as setItemClick, except that the playing mark is set in
            // programDataList, whose indexes match the positions this adapter reports.
            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {

                @Override
                public void RadioItemClick(int position, String url, String name, int programId, int stationId) {

                }

                @Override
                public void ItemClick(int position, String url, int programId, int channelId, String name) {
                    if (TextUtils.isEmpty(url)) {
                        UITools.toastShowLong(mContext, "回访地址为空");
                        return;
                    }
                    tvShowId = channelId;
                    tvProgramId = programId;
                    isLive = false;
                    loadVedioView(url, !TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg(), true, true);
                    if (mLinearShowName.getVisibility() == View.VISIBLE) {
                        mTvShow.setText(name);
                    }

                    for (TvProgramData.DataBean.ListBean list : programDataList) {
                        if (list.isPlaying()) {
                            list.setPlaying(false);
                        }
                    }
                    // Only the clicked program stays marked as playing.
                    programDataList.get(position).setPlaying(true);
                    showAdapter.notifyDataSetChanged();
                    setControllerState();
                }
            });
        }
        // Each opening reloads page 1 for the current tvShowId and the last chosen startTime.
        stationPage = 1;
        loadShows();
        sheetDialog.show();
    }

    private void loadShows() {
        // Requests program page stationPage of channel tvShowId for startTime; results arrive on
        // the main thread. An empty or missing list ends the load-more, and on page 1 shows the
        // empty panel; stationPage then stays where it was.
        Disposable disposable = Api.getInstance().service.tvProgramList(stationPage, tvShowId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    if (it.getData() == null || it.getData().getList() == null || it.getData().getList().isEmpty()) {
                        mRefreshLayout.finishLoadMore();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                        return;
                    }
                    linear_nothing.setVisibility(View.GONE);
                    linear_recycler.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list; a later page also ends the load-more spinner.
                    if (stationPage == 1) {
                        programDataList.clear();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    programDataList.addAll(it.getData().getList());

                    // With a replay chosen, only the program whose ID equals tvProgramId is
                    // marked. Otherwise each program counts from its own start time to the next
                    // one's, and the last gets null as its end. With three programs, row 0 checks
                    // start0 to start1, row 1 checks start1 to start2, and row 2 checks start2 to
                    // null. A row is marked when UITools.isPlayingState returns 1.
                    for (int i = 0; i < programDataList.size(); i++) {
                        if (tvProgramId > 0) {
                            if (tvProgramId == programDataList.get(i).getTv_program_id()) {
                                programDataList.get(i).setPlaying(true);
                            } else {
                                programDataList.get(i).setPlaying(false);
                            }
                        } else {
                            if (i == programDataList.size() - 1) {
                                if (UITools.isPlayingState(programDataList.get(i).getStart_time(), null) == 1) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            } else {
                                if (UITools.isPlayingState(programDataList.get(i).getStart_time(), programDataList.get(i + 1).getStart_time()) == 1) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            }
                        }
                    }
                    // The whole list is passed each time; stationPage then moves on only after a
                    // non-empty page.
                    showAdapter.addList(programDataList, 1);
                    stationPage++;
                }, e -> {
                    e.printStackTrace();
                    // A later page that fails keeps the programs already shown.
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore();
                    } else {
                        linear_nothing.setVisibility(View.VISIBLE);
                        linear_recycler.setVisibility(View.GONE);
                    }
                });
        disposables.add(disposable);
    }

    private void showPopupWindow() {
        // The popup and its adapter over sharpnessList are built once; notifyDataSetChanged runs
        // on each showing.
        if (null == popupWindow) {
            View popup = LayoutInflater.from(mContext).inflate(R.layout.tv_live2_stream_popup_layout, null);
            ListView streamList = popup.findViewById(R.id.popup_listView);
            streamAdapter = new StreamAdapter(sharpnessList, mContext);
            streamList.setAdapter(streamAdapter);
            streamList.setOnItemClickListener((parent, view, position, id) -> {
                // The position is read before stopPlayback. If it is at or past the duration,
                // playback restarts from 0.
                long currentPosition = mVideoTextureView.getCurrentPosition();
                ivSharpness.setText(sharpnessList.get(position).getStreamKey());
                if (isFullScreen) {
                    imageSharpness.setText(sharpnessList.get(position).getStreamKey());
                }

                if (mVideoTextureView.getCurrentPosition() >= mVideoTextureView.getDuration()) {
                    currentPosition = 0;
                }

                mVideoTextureView.stopPlayback();
                mVideoTextureView.setVideoPath(sharpnessList.get(position).getM3u8());
                // Only a replay seeks back to where it was; a live stream starts at its current
                // point.
                if (!isLive) {
                    mVideoTextureView.seekTo(currentPosition);
                }

                // When the player reports COMPLETED, the path is set once more before starting.
                if (mVideoTextureView.getPlayerState() == PlayerState.COMPLETED) {
                    mVideoTextureView.setVideoPath(sharpnessList.get(position).getM3u8());
                }
                mVideoTextureView.start();

                popupWindow.dismiss();
            });
            // The popup is as wide as the widest stream label, as measured by
            // UITools.measureContentWidth.
            popupWindow = new PopupWindow(popup, UITools.measureContentWidth(streamAdapter,mContext),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        streamAdapter.notifyDataSetChanged();
        // The popup drops from whichever sharpness button is on screen.
        if (isFullScreen) {
            popupWindow.showAsDropDown(imageSharpness, -10, 10, 5);
        } else {
            popupWindow.showAsDropDown(ivSharpness, -10, 10, 5);
        }
    }

    //栏目暂停
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseVideo(String callBack) {
        // Receives String events on the main thread; any other string, or an empty one, is
        // ignored.
        if (!TextUtils.isEmpty(callBack)) {
            if ("stop_tv_original".equals(callBack)) {
                mVideoTextureView.pause();
            }
        }
    }

    /**
     * Toggles the controls of the active set. Hiding matches the runnable's hide branch, and a
     * pending auto-hide stays queued; when it runs it hides them again and clears the flag.
     * Showing restarts the countdown.
     */
    private void setControllerState() {
        //控制栏显示与隐藏
        if (isShowController) {
            isShowController = false;

            if (isFullScreen) {
                mMediaControllerFull.hide();
                imageCloseFull.setVisibility(View.INVISIBLE);
                imageFullShare.setVisibility(View.INVISIBLE);
                imageSharpness.setVisibility(View.INVISIBLE);
            } else {
                livePlayerController.hide();
                full_screen_ib.setVisibility(View.INVISIBLE);
                ivSharpness.setVisibility(View.INVISIBLE);
                image_share.setVisibility(View.INVISIBLE);
            }
        } else {
            isShowController = true;

            if (isFullScreen) {
                mMediaControllerFull.show();
                imageCloseFull.setVisibility(View.VISIBLE);
                imageFullShare.setVisibility(View.VISIBLE);
                // The sharpness button comes back only when there is a choice of live streams.
                if (sharpnessList.size() > 1 && isLive) {
                    imageSharpness.setVisibility(View.VISIBLE);
                }
            } else {
                livePlayerController.show();
                full_screen_ib.setVisibility(View.VISIBLE);
                if (sharpnessList.size() > 1 && isLive)
                    ivSharpness.setVisibility(View.VISIBLE);
                image_share.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, hideControllerInterval);
        }
    }
}
