/*
 * Shows a radio station detail screen. It loads a paged station list, shows the chosen station's
 * cover, title and play button, and hands playback to a floating-window audio service.
 * loadLazyData starts loadData, whose first page picks the first station. showWebOrItemList then
 * registers a player callback under radioId and chooses which of the chat web page, program
 * fragment and program-name label are shown. Taps on the play button or on programs pass MusicData
 * lists to startAudioService, and the registered callback syncs the play icon, album animation and
 * playIndex back from the service. A bottom sheet, built on first open, lists one day's programs
 * page by page.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.network.NetDataUtil;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.tenma.ventures.share.bean.TMLinkShare;
import com.xw.floatlib.FloatActionController;
import com.xw.floatlib.FloatMonkService;
import com.xw.floatlib.FloatWindowManager;
import com.xw.floatlib.MusicData;
import com.xw.floatlib.callback.MusicCallBack;
import com.xw.floatlib.view.PlayerStateData;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps its inflated rootView across view destruction, so the views bound in onViewCreated stay
 * valid when the view is recreated; needBuild tells the two cases apart.
 */
public class RadioDetailsFragment extends LazyFragment {
    private View rootView;
    private Context mContext;
    // rootView 首次创建时为 true, 此时需要初始化视图
    private boolean needBuild;
    private WeekDayAdapter dayAdapter;
    private TvShowHorizAdapter tvShowAdapter;
    private FrameLayout frameRadioShow, frameWeb;
    private ImageView imagePlayRadio, imageShare, image_radio, imageState, imageShowList;
    private TextView tvRadioTitle, tvRadioShow;
    private AlbumCoverView albumCover;
    private RecyclerView mRecyclerStation;
    private BottomSheetDialog sheetDialog;
    private TvShowAdapter showAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout linear_nothing, linear_recycler, linearWeb, linearRadioName;

    /**
     * Mirrors the player: set by the service callback and flipped locally by modifyImgState.
     */
    private boolean radioIsPlaying = false;
    /**
     * -1 means no program item is chosen; setAlbumView then plays the station's live entry
     * instead.
     */
    private int playIndex = -1;
    /**
     * Holds every request subscription so onDestroyView can drop them together.
     */
    private Disposables disposables = new Disposables();
    public String radioIcon = "";

    /**
     * Holds at most one entry, the current station's stream, rebuilt by addToMusicList.
     */
    private List<MusicData> musicList = new ArrayList<>();

    /**
     * Station list page sent to radioList; it advances only after a non-empty page.
     */
    private int mPage = 1;
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    private List<WeekDayBean> weekDayList = new ArrayList<>();

    private List<RadioProgram.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * Day filter sent with radioProgramList, set when a weekday is tapped in the sheet.
     */
    private String startTime = "";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.CHINESE);

    /**
     * Program schedule page for loadShows; 1 replaces the list, higher pages append.
     */
    private int stationPage = 1;
    /**
     * String form of radio_id; it keys the service callback and is parsed back to int in
     * loadShows.
     */
    private String radioId;
    private RadioProgramFragment programFragment;
    private int nowProgramId;
    private RadioTvData.ListBean radioData;
    private TvH5Fragment tvH5Fragment;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tv_live2_radio_detail_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A reused rootView already holds its bindings and adapter, so binding again is skipped;
        // only the player callback, dropped in onDestroyView, is registered again.
        if (!needBuild) {
            if (radioData != null) setPlayerCallBack();
            return;
        }

        mContext = view.getContext();
        image_radio = view.findViewById(R.id.image_radio);
        albumCover = view.findViewById(R.id.albumCover);
        imageState = view.findViewById(R.id.image_state);
        imagePlayRadio = view.findViewById(R.id.image_play_radio);
        imageShare = view.findViewById(R.id.image_share);
        tvRadioTitle = view.findViewById(R.id.tv_radio_title);
        mRecyclerStation = view.findViewById(R.id.recycler_radio_st);
        frameRadioShow = view.findViewById(R.id.frame_radio_show);
        linearWeb = view.findViewById(R.id.linear_web);
        tvRadioShow = view.findViewById(R.id.tv_radio_show);
        imageShowList = view.findViewById(R.id.image_showList);
        frameWeb = view.findViewById(R.id.frame_web);
        linearRadioName = view.findViewById(R.id.linear_radio_name);
        CardView cardView = view.findViewById(R.id.cardView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerStation.setLayoutManager(layoutManager);

        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // Height is the window width less 20dp, divided by 1.77: a 1080px window where dip2px
        // gives 60 yields (1080 - 60) / 1.77 ≈ 576.3, cast down to 576.
        layoutParams.height = (int) ((UITools.getWindowWidth(view.getContext()) - UITools.dip2px(view.getContext(), 20)) / 1.77);
        cardView.setLayoutParams(layoutParams);

        tvShowAdapter = new TvShowHorizAdapter(mContext);
        mRecyclerStation.setAdapter(tvShowAdapter);
    }

    private void setListener() {
        imageShare.setOnClickListener(this);
        imagePlayRadio.setOnClickListener(this);
        imageShowList.setOnClickListener(this);
        tvShowAdapter.setItemClick(position -> {
            // Unregister under the old radioId first; showWebOrItemList then sets radioId from the
            // new station and registers a fresh callback under it.
            FloatMonkService.unRegister(radioId);
            radioData = radioList.get(position);
            // A program index chosen on the station being left means nothing on this one.
            playIndex = -1;
            showWebOrItemList();
            // A station can play if either radio_url or url is set; addToMusicList prefers
            // radio_url.
            if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
                UITools.toastShowLong(mContext, "音频播放地址错误");
                // Nothing of the station left behind plays under this one.
                musicList.clear();
                return;
            }

            tvRadioTitle.setText(radioData.getRadio_name());
            radioIcon = radioData.getRadio_pic();
            Glide.with(mContext).load(radioIcon).into(albumCover);

            addToMusicList();

            // Only the tapped station stays checked before the adapter redraws.
            for (int i = 0; i < radioList.size(); i++) {
                if (i == position) radioList.get(i).setChecked(true);
                else radioList.get(i).setChecked(false);
            }
            tvShowAdapter.notifyDataSetChanged();
            // Starts the new station's single entry at once, subject to the permission check in
            // playListener.
            playListener();
        });
    }

    private void setPlayerCallBack() {
        FloatMonkService.registerCallback(radioId, new MusicCallBack() {
            @Override
            public void updateProgress(PlayerStateData stateData) {
                // index starts at -1; when both the sheet's showAdapter and programFragment exist,
                // the fragment's lookup replaces the sheet's. If showAdapter returns 3 and
                // programFragment returns -1, index ends as -1 and nothing changes.
                int index = -1;
                if (showAdapter != null) {
                    index = showAdapter.getPlayIndex(stateData.getMusicId());
                }
                if (programFragment != null) {
                    index = programFragment.getPlayIndex(stateData.getMusicId());
                }
                //刷新播放数据
                if (index != playIndex && index >= 0) {
                    tvRadioTitle.setText(stateData.getAudioName());
                    playIndex = index;
                    // Only program stations have a fragment list to highlight; title and playIndex
                    // update for any station.
                    if (radioData.getIs_program() == 1 && programFragment != null) {
                        programFragment.notifyRecycler(index, stateData.getMusicId());
                    }
                }
            }

            @Override
            public void MusicPlatState(boolean isRadioPlaying) {
                // The reported state overwrites radioIsPlaying and the icon, undoing any local
                // toggle that disagrees.
                if (!isRadioPlaying) {
                    radioIsPlaying = false;
                    imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
                } else {
                    radioIsPlaying = true;
                    imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
                }
                setAnimationState(isRadioPlaying);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_share) {
            // Nothing to share until the first station page has loaded.
            if (radioData == null) return;
            TMLinkShare linkShare = new TMLinkShare();
            linkShare.setTitle(radioData.getRadio_name());
            // Falls back to the station name when no current program name is given.
            linkShare.setDescription(TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getRadio_name() : radioData.getNow_radio_program_name());
            linkShare.setUrl(radioData.getShare_url());
            linkShare.setThumb(radioData.getRadio_pic());
            UITools.share(mContext, linkShare, null);
        } else if (id == R.id.image_play_radio) {
            playListener();
        } else if (id == R.id.image_showList) {
            showPopupWindow();
        }
    }

    private void playListener() {
        // Empty before the first load and after choosing a station with no audio URL.
        if (musicList.size() < 1) {
            UITools.toastShowLong(mContext, "暂无音频资源");
            return;
        }
        // Playback runs in a floating window, so overlay permission is needed; without it the user
        // is sent to the permission screen instead.
        if (FloatActionController.getInstance().openWindowPermission(mContext)) {
            if (!radioIsPlaying) {
                // The wait toast shows only when starting, not when the tap pauses.
                UITools.toastShowLong(mContext, "准备中，请稍后...");
            }
            setAlbumView();

        } else {
            UITools.toastShowLong(mContext, "请开启悬浮窗权限!");
            FloatActionController.getInstance().requestDrawOverLays(mContext);
        }
    }

    private void loadData() {
        // Requests on an IO thread and handles the result on the main thread.
        Disposable disposable = Api.getInstance().service.radioList(mPage, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // An empty or missing page leaves mPage unchanged, so a later call asks for
                    // the same page again.
                    if (data == null || data.data == null || data.data.list.isEmpty()) {
                        UITools.toastShowLong(mContext, "暂无数据");
                        return;
                    }
                    // The first page makes its first station current, sets up its layout and
                    // player callback, and attaches the click listeners, which read radioList and
                    // tvShowAdapter.
                    if (mPage == 1) {
                        radioList.clear();
                        radioData = data.data.list.get(0);

                        showWebOrItemList();
                        setListener();
                    }
                    /*
                      头部View
                     */
                    setHeadView();

                    radioList.addAll(data.data.list);
                    // Marks the first station checked to match the one picked on page 1.
                    radioList.get(0).setChecked(true);
                    tvShowAdapter.addRadioList(radioList, 2);
                    mPage++;
                }, throwable -> UITools.toastShowLong(mContext, NetDataUtil.getMessage(throwable)));
        disposables.add(disposable);
    }

    private void showWebOrItemList() {
        // Must run before setPlayerCallBack, which registers under this radioId.
        radioId = "" + radioData.getRadio_id();
        setPlayerCallBack();

        // A chat station with a live_url gets a new web fragment replacing whatever frame_web
        // held.
        if (radioData.getIs_chat() == 1 && !TextUtils.isEmpty(radioData.getLive_url())) {
            /*
             有互动 webView
             */
            Bundle bundle = new Bundle();
            bundle.putString("load_url", radioData.getLive_url());
            tvH5Fragment = TvH5Fragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.frame_web, tvH5Fragment).commit();
        }

        // Chat plus program shows the web area and the current program name; chat alone shows only
        // the web area; program alone shows the program fragment; otherwise both areas are hidden.
        if (radioData.getIs_chat() == 1 && radioData.getIs_program() == 1) {
            linearWeb.setVisibility(View.VISIBLE);
            linearRadioName.setVisibility(View.VISIBLE);
            frameRadioShow.setVisibility(View.GONE);
            tvRadioShow.setText(radioData.getNow_radio_program_name());

        } else if (radioData.getIs_chat() == 1) {
            linearWeb.setVisibility(View.VISIBLE);
            linearRadioName.setVisibility(View.GONE);
            frameRadioShow.setVisibility(View.GONE);

        } else if (radioData.getIs_program() == 1) {
            // The program fragment is created once and later retargeted with changeID, passing the
            // same name-plus-id key that addToMusicList uses as the music ID.
            if (programFragment == null) {
                programFragment = RadioProgramFragment.newInstance(radioData.getRadio_id(), radioData.getNow_radio_program_name() + radioData.getRadio_id());
                getChildFragmentManager().beginTransaction().replace(R.id.frame_radio_show, programFragment).commit();
            } else {
                programFragment.changeID(radioData.getRadio_id(), radioData.getNow_radio_program_name() + radioData.getRadio_id());
            }
            frameRadioShow.setVisibility(View.VISIBLE);
            linearWeb.setVisibility(View.GONE);

        } else {
            frameRadioShow.setVisibility(View.GONE);
            linearWeb.setVisibility(View.GONE);
        }
    }

    private void setHeadView() {
        // Loads the current station's cover and restores the play icon and album animation from
        // radioIsPlaying.
        radioIcon = radioData.getRadio_pic();
        Glide.with(mContext).load(radioIcon).into(albumCover);
        tvShowAdapter.addRadioList(radioList, 2);

        if (radioIsPlaying) {
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
            setAnimationState(radioIsPlaying);
        } else {
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
        }
        addToMusicList();
    }

    private void addToMusicList() {
        musicList.clear();
        MusicData data = new MusicData();
        // The music ID is the current program name followed by the station id: name "News" and id
        // 12 give "News12".
        data.setMusicId(radioData.getNow_radio_program_name() + radioData.getRadio_id());
        data.setTitle(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
        // Prefers radio_url and falls back to url when it is empty.
        data.setPathUrl(!TextUtils.isEmpty(radioData.getRadio_url()) ? radioData.getRadio_url() : radioData.getUrl());
        data.setIamgePath(radioData.getRadio_pic());
        musicList.add(data);
    }

    private void setAlbumView() {
        // With playIndex set, program stations replay through programFragment and chat stations
        // through the sheet's list at playIndex; a station that is neither returns silently. With
        // playIndex at -1 the station's live entry at index 0 starts. The toast is reached only
        // when the fragment returns a negative result or musicList is empty.
        if (playIndex >= 0) {
            if (radioData.getIs_program() == 1 && programFragment != null) {
                int response = programFragment.playRadio(radioId, playIndex);
                if (response >= 0) return;
            } else if (radioData.getIs_chat() == 1) {
                // Flips the icon before the service reports back; the callback may correct it.
                modifyImgState();
                startAudioService(playIndex, showAdapter.getMusicList(), radioId);
                return;
            } else {
                return;
            }

        } else if (musicList.size() >= 1) {
            startAudioService(0, musicList, radioId);
            return;
        }
        UITools.toastShowLong(mContext, "暂无节目");
    }

    /**
     * Changes local state only; the next service callback can overwrite it.
     */
    private void modifyImgState() {
        if (radioIsPlaying) {
            radioIsPlaying = false;
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
        } else {
            radioIsPlaying = true;
            imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
        }
        setAnimationState(radioIsPlaying);
    }

    private void setAnimationState(boolean isPlaying) {
        if (isPlaying) {
            // Playing: rotation 0 around the right edge; paused: rotation -90 around a pivot 20
            // pixels left of and above that point.
            imageState.setPivotX(imageState.getWidth());
            imageState.setPivotY(imageState.getY());
            imageState.setRotation(0);
            // A stopped cover starts and a paused one resumes; a running cover is left alone.
            if (albumCover.getStatus() == AlbumCoverView.STATUS_STOPPED) {
                albumCover.start();
            } else if (albumCover.getStatus() == AlbumCoverView.STATUS_PAUSED) {
                albumCover.resume();
            }
        } else {
            imageState.setPivotX(imageState.getWidth() - 20);
            imageState.setPivotY(imageState.getY() - 20);
            imageState.setRotation(-90);
            albumCover.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // radioId is set only after radioData exists, so this guard skips an unset key.
        if (radioData != null) {
            FloatMonkService.unRegister(radioId);
        }
        // Requests in flight are dropped with the view; an empty station list loads again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The floating window is hidden while this page is visible and shown again when the user
        // leaves it.
        if (isVisibleToUser) {
            FloatActionController.getInstance().hide();
        } else {
            FloatActionController.getInstance().show();
        }
    }

    @Override
    protected void loadLazyData() {
        // Loads on a freshly built view, or when the station adapter is still empty, as after a
        // dropped or failed request.
        if (needBuild || (tvShowAdapter != null && tvShowAdapter.getItemCount() <= 0)) {
            loadData();
        }
    }

    public void setOnItemClick() {
        // Does nothing until programFragment and its showAdapter exist.
        if (programFragment == null || programFragment.showAdapter == null) return;
        programFragment.showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
            @Override
            public void RadioItemClick(int position, String path, String programName, int programId, int stationId) {
                if (TextUtils.isEmpty(path)) {
                    UITools.toastShowLong(mContext, "回听地址为空");
                    return;
                }
                if (FloatActionController.getInstance().openWindowPermission(mContext)) {
                    tvRadioTitle.setText(programName);
                    // Re-tapping the playing item of the same station toggles the icon; any other
                    // item forces radioIsPlaying to false, so modifyImgState flips it to true and
                    // shows the stop icon.
                    if (playIndex == position && radioId.equals("" + stationId)) {
                        modifyImgState();
                    } else {
                        radioIsPlaying = false;
                        modifyImgState();
                    }
                    // playIndex must be set before setAlbumView, which plays the item at that
                    // index.
                    playIndex = position;
                    setAlbumView();
                    // Highlights the tapped program in the fragment's list by its id.
                    programFragment.notifyRecycler(position, "" + programId);
                    if (linearRadioName.getVisibility() == View.VISIBLE) {
                        tvRadioShow.setText(programName);
                    }

                } else {
                    UITools.toastShowLong(mContext, "请开启悬浮窗权限!");
                    FloatActionController.getInstance().requestDrawOverLays(mContext);
                }
            }

            @Override
            public void ItemClick(int position, String url, int programId, int channelId, String name) {
            }
        });
    }

    public void showPopupWindow() {
        // The sheet, its adapters and its listeners are built on first open; later opens reuse
        // them.
        if (sheetDialog == null) {
            View sheetView = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listView_day = sheetView.findViewById(R.id.listview_day);
            RecyclerView mRecyclerView = sheetView.findViewById(R.id.show_recycler);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            linear_nothing = sheetView.findViewById(R.id.linear_nothing);
            linear_recycler = sheetView.findViewById(R.id.linear_recycler);

            mRefreshLayout = sheetView.findViewById(R.id.refreshLayout);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            // Pull-to-refresh is off; only load-more at the bottom fetches further pages through
            // loadShows.
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadShows());

            /*
            星期几
             */
            weekDayList = UITools.getWeekDay();
            dayAdapter = new WeekDayAdapter(weekDayList);
            listView_day.setAdapter(dayAdapter);

            /*
            节目单
             */
            showAdapter = new TvShowAdapter();
            mRecyclerView.setAdapter(showAdapter);

            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(sheetView);
            // After setContentView the sheet view sits inside the dialog's bottom sheet container,
            // whose behavior and layout params are changed here.
            View parent = (View) sheetView.getParent();
            BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(parent);
            sheetView.measure(0, 0);
            // Peek height and container height are both 500dp, so the collapsed sheet shows its
            // full height.
            bottomSheetBehavior.setPeekHeight(UITools.dip2px(mContext, 500));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            coordinatorParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            coordinatorParams.height = UITools.dip2px(mContext, 500);
            parent.setLayoutParams(coordinatorParams);
            sheetDialog.setCanceledOnTouchOutside(true);

            listView_day.setOnItemClickListener((parent1, view, position, id) -> {
                // startTime is the chosen day's own year, "-", then its day text, so a week across
                // New Year asks for the right year.
                startTime = dateFormat.format(weekDayList.get(position).getDate()) + "-" + weekDayList.get(position).getDay();
                // Clears every day first so that only the tapped day ends up checked.
                for (WeekDayBean weekDay : weekDayList) {
                    weekDay.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                // A new day restarts at page 1, which replaces programDataList.
                stationPage = 1;
                loadShows();
            });

            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void RadioItemClick(int position, String path, String programName, int programId, int stationId) {
                    if (TextUtils.isEmpty(path)) {
                        UITools.toastShowLong(mContext, "回听地址为空");
                        return;
                    }
                    if (FloatActionController.getInstance().openWindowPermission(mContext)) {
                        tvRadioTitle.setText(programName);
                        if (linearRadioName.getVisibility() == View.VISIBLE) {
                            tvRadioShow.setText(programName);
                        }
                        // Re-tapping the current item of the same station toggles the icon; a new
                        // item shows a wait toast and leaves the icon to the service callback.
                        if (playIndex == position && radioId.equals("" + stationId)) {
                            modifyImgState();
                        } else {
                            UITools.toastShowLong(mContext, "准备中，请稍后...");
                        }

                        // Only the tapped program is marked playing.
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (i == position) {
                                programDataList.get(i).setPlaying(true);
                            } else {
                                programDataList.get(i).setPlaying(false);
                            }
                        }
                        nowProgramId = programId;
                        showAdapter.notifyDataSetChanged();
                        playIndex = position;
                        // Plays from the sheet adapter's own music list at the tapped position.
                        startAudioService(playIndex, showAdapter.getMusicList(), radioId);

                    } else {
                        UITools.toastShowLong(mContext, "请开启悬浮窗权限!");
                        FloatActionController.getInstance().requestDrawOverLays(mContext);
                    }
                }

                @Override
                public void ItemClick(int position, String url, int programId, int channelId, String name) {
                }
            });
        }
        // Each open restarts from page 1 with the last chosen startTime.
        stationPage = 1;
        loadShows();
        sheetDialog.show();
    }

    private void loadShows() {
        // Needs radioId already set by showWebOrItemList; it is parsed to int for the request.
        Disposable disposable = Api.getInstance().service.radioProgramList(stationPage, Integer.parseInt(radioId), startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(program -> {
                    // An empty page ends load-more; on page 1 it also swaps the list for the
                    // empty-state view.
                    if (program.getData() == null || program.getData().getList() == null || program.getData().getList().isEmpty()) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                        return;
                    }

                    linear_nothing.setVisibility(View.GONE);
                    linear_recycler.setVisibility(View.VISIBLE);

                    // Page 1 replaces the list and allows loading more again. Later pages append and
                    // close the load-more footer.
                    if (stationPage == 1) {
                        programDataList.clear();
                        mRefreshLayout.setNoMoreData(false);
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    programDataList.addAll(program.getData().getList());
                    for (RadioProgram.DataBean.ListBean data : programDataList) {
                        // A program is marked playing when the float window's current program ID
                        // equals its name followed by its id.
                        if (!TextUtils.isEmpty(FloatWindowManager.getRadioProgramID()) && FloatWindowManager.getRadioProgramID().equals(data.getRadio_program_name() + data.getRadio_program_id())) {
                            data.setPlaying(true);
                        } else {
                            data.setPlaying(false);
                        }
                    }
                    // Passes the whole accumulated list together with the station icon.
                    showAdapter.addRadioList(programDataList, 2, radioIcon);
                    // Advances only after a non-empty page, so a failed or empty page is asked for
                    // again.
                    stationPage++;

                }, throwable -> {
                    throwable.printStackTrace();
                    // A later page that fails keeps the programs already shown.
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore(false);
                    } else {
                        linear_nothing.setVisibility(View.VISIBLE);
                        linear_recycler.setVisibility(View.GONE);
                    }
                });
        disposables.add(disposable);
    }

    private void startAudioService(int index, List<MusicData> music, String radioId) {
        // A running service is asked to play the item; otherwise the service is started with the
        // list and index.
        if (FloatActionController.getInstance().isStartService) {
            FloatActionController.getInstance().playItem(index, music, radioId);
        } else {
            FloatActionController.getInstance().startMonkServer(getActivity(), music, index, radioId);
        }
    }
}
