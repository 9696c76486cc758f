/*
 * Shows a radio station screen. It lazily loads a page of stations, makes the first one current
 * with its logo, background and title, and hands a one-item live playlist to the shared
 * MusicPlayer singleton. Tapping a station in the horizontal strip makes it current, rebuilds that
 * playlist and toggles playback. The station's chat and programme flags decide whether a web page,
 * a programme fragment or neither is shown. A bottom sheet lists a chosen day's programmes page by
 * page, and picking one replaces the player's playlist with that day's replays. Player status
 * callbacks drive the play button icon and the rotating cover.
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
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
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
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements five player listener interfaces, but only onStatusChange does any work; the others
 * are empty.
 */
public class RadioDetailsNewFragment extends LazyFragment implements BaseMusicPlayer.OnBufferingListener,
        BaseMusicPlayer.OnMusicChangeListener, BaseMusicPlayer.OnMusicClickListener,
        BaseMusicPlayer.OnProgressListener, BaseMusicPlayer.OnStatusChangeListener {

    private AlbumCoverView albumCover;
    /**
     * Last playing state seen by onStatusChange; a status other than 1, 2 or 4 leaves it
     * unchanged.
     */
    private boolean radioIsPlaying = false;
    private ImageView image_radio;    //背景
    private ImageView imageShare;       //分享
    private ImageView imagePlayRadio;   //播放暂停
    private TextView tvRadioTitle;      //电台名字
    private RecyclerView mRecyclerStation;
    private FrameLayout frameRadioShow;     //节目单碎片
    private LinearLayout linearWeb;     //聊天室
    private ImageView imageState;
    private TextView tvRadioShow;   //电台节目名
    private ImageView imageShowList;    //节目单列表
    private FrameLayout frameWeb;
    private LinearLayout linearRadioName;
    /**
     * Adapter for the horizontal station strip; loadLazyData also checks its item count to decide
     * whether to load again.
     */
    private TvShowHorizAdapter tvShowAdapter;

    /**
     * Collects every network subscription so onDetach can clear them all at once.
     */
    private Disposables disposables = new Disposables();
    /**
     * True only when onCreateView inflated a new root view; it gates the one-time setup in
     * onViewCreated and the first load in loadLazyData.
     */
    private boolean needBuild;
    /**
     * Kept across view recreation so the same inflated tree, with its adapters and listeners, is
     * handed back.
     */
    private View rootView;
    private Context mContext;
    /**
     * Logo URL of the current station; used as the live track thumbnail and passed to the
     * programme adapter in loadShows.
     */
    public String radioIcon = "";
    private TvH5Fragment tvH5Fragment;
    private RadioProgramFragment programFragment;

    /**
     * Next station page to request; starts at 1 and grows by one after each non-empty response.
     */
    private int mPage = 1;
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();
    /**
     * Only read by playListener, which passes it to play; nothing here assigns it, so it stays 0,
     * the single entry that addToMusicList builds.
     */
    private int index;      //台标位置
    /**
     * Current station; it stays null until the first page arrives, which is why share and the
     * programme list button check it.
     */
    private RadioTvData.ListBean radioData;     //电台
    /**
     * Holds the one live-stream track of the current station; it is cleared and refilled on every
     * station change.
     */
    private List<Music> musicList = new ArrayList<>();    //播放列表
    /**
     * String form of the current station id, set by showWebOrItemList and parsed back to int by
     * loadShows.
     */
    private String radioId;     //电台列表id
    private BottomSheetDialog sheetDialog;
    private WeekDayAdapter dayAdapter;
    private TvShowAdapter showAdapter;
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    /**
     * Programmes of the selected day across all loaded pages; it feeds the sheet adapter and the
     * replay playlist.
     */
    private List<RadioProgram.DataBean.ListBean> programDataList = new ArrayList<>();
    //获取节目单网络请求参数,时间
    private String startTime = "";
    private LinearLayout linear_nothing;
    private LinearLayout linear_recycler;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Formats only the year, which the day list handler joins to a day string.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.CHINESE); //当前年
    /**
     * Id of the replay last picked in the bottom sheet.
     */
    private int nowProgramId;
    /**
     * Next programme page to request; reset to 1 whenever the sheet opens or a day is picked.
     */
    private int stationPage = 1;

    /**
     * Because of the item count check, a first load that failed or came back empty is retried on
     * each later lazy call; once stations are shown, a reused view does not reload.
     */
    @Override
    protected void loadLazyData() {
        //第一次加载数据，还有一种情况第一次加载时数据有特殊原因为空，之后切换也得在次加载
        if (needBuild || (tvShowAdapter != null && tvShowAdapter.getItemCount() <= 0)) {
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the cached view, and onViewCreated then
        // returns before any setup.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tv_live2_radio_detail_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (!needBuild) {       //不是第一次创建时，无需再次初始化
            return;
        }
        mContext = view.getContext();
        // The player is initialized here, before setListener registers with
        // MusicPlayer.getInstance.
        MusicPlayer.initialize(getActivity());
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
        // Starts in the not-playing state: the state image is rotated to -90 and the cover is
        // paused.
        setAnimationState(radioIsPlaying);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerStation.setLayoutManager(manager);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // Sizes the card at about a 1.77 aspect ratio. For example, with a 1080 px window and 3x
        // density, (1080 - 60) / 1.77 gives 576 px.
        layoutParams.height = (int) ((UITools.getWindowWidth(view.getContext()) - UITools.dip2px(view.getContext(), 20)) / 1.77);
        cardView.setLayoutParams(layoutParams);
        tvShowAdapter = new TvShowHorizAdapter(mContext);
        mRecyclerStation.setAdapter(tvShowAdapter);
        // Must come after tvShowAdapter is created, since setListener attaches the station click
        // handler to it.
        setListener();
    }

    private void loadData() {
        // Requests station page mPage; the empty string and 2 are passed through to the API as
        // shown.
        Disposable disposable = Api.getInstance().service.radioList(mPage, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioTvData -> {
                    // The response, its data and a non-empty list are required. Anything else
                    // falls to the "no data" toast.
                    if (radioTvData != null && radioTvData.data != null && !radioTvData.data.list.isEmpty()) {
                        // On the first page, the list is cleared and the first station becomes
                        // current, which also sets radioId and the child panels.
                        if (mPage == 1) {
                            radioList.clear();
                            radioData = radioTvData.data.list.get(0);
                            showWebOrItemList();
                        }
                        // Runs for every non-empty page and rebuilds the playlist from radioData,
                        // which only changes on page 1 or on a strip click.
                        setHeadView();
                        radioList.addAll(radioTvData.data.list);
                        // The first station is marked checked again on every page.
                        radioList.get(0).setChecked(true);     //默认选中
                        tvShowAdapter.addRadioList(radioList, 2);
                        mPage++;
                    } else {
                        UITools.toastShowLong(mContext, "暂无数据");
                    }
                }, throwable -> UITools.toastShowLong(mContext, NetDataUtil.getMessage(throwable)));
        disposables.add(disposable);
    }


    /**
     * Share needs a current station and returns without one; the programme list button is ignored
     * until radioData is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_share) {
            if (radioData == null) {
                return;
            }
            TMLinkShare share = new TMLinkShare();
            share.setTitle(radioData.getRadio_name());
            // Shares the current programme name as the description, or falls back to the station
            // name when there is no programme.
            share.setDescription(TextUtils.isEmpty(radioData.getNow_radio_program_name())?radioData.getRadio_name():radioData.getNow_radio_program_name());
            share.setUrl(radioData.getShare_url());
            share.setThumb(radioData.getRadio_pic());
            UITools.share(mContext, share, null);
        } else if (id == R.id.image_play_radio) {
            playListener();
        } else if (id == R.id.image_showList && radioData != null) {
            showPopupWindow();
        }
    }

    /**
     * Toggles playback. When nothing is playing, it starts the track at index only if
     * requestNotification returns false, then shows the floating view; a true result shows the
     * notification-permission toast instead.
     */
    private void playListener() {
        if (MusicPlayer.getInstance().isPlaying()) {     //停止
            MusicPlayer.getInstance().pause();
        } else {
            if (!MusicPlayer.getInstance().requestNotification()) {
                MusicPlayer.getInstance().play(index);
                MusicPlayer.getInstance().showFloatingView(getActivity());
            } else {
                UITools.toastShowLong(mContext, "请开启允许通知权限");
            }
        }
    }

    private void setListener() {
        imageShare.setOnClickListener(this);
        imagePlayRadio.setOnClickListener(this);
        imageShowList.setOnClickListener(this);

        // The player is a singleton, so these registrations are removed one by one in onDetach.
        MusicPlayer.getInstance().registerBuffingListener(this);
        MusicPlayer.getInstance().registerMusicChangeListener(this);
        MusicPlayer.getInstance().registerMusicClickListener(this);
        MusicPlayer.getInstance().registerProgressListener(this);
        MusicPlayer.getInstance().registerStatusChangeListener(this);

        tvShowAdapter.setItemClick(new TvShowHorizAdapter.TvRadioItemClick() {
            @Override
            public void onItemClick(int position) {
                // The position indexes radioList, the same list the strip adapter was given.
                radioData = radioList.get(position);
                if (radioData != null) {
                    Glide.with(getActivity()).load(radioData.getRadio_pic()).into(image_radio);
                    showWebOrItemList();
                    // A station with neither a radio_url nor a url shows a toast after its
                    // background and panels are updated. Its title, playlist and checked state are
                    // left as they were.
                    if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
                        UITools.toastShowLong(mContext, "音频播放地址错误");
                        return;
                    }
                    tvRadioTitle.setText(radioData.getRadio_name());
                    radioIcon = radioData.getRadio_logo();
                    Glide.with(mContext).load(radioIcon).into(albumCover);   //更新旋转的图标
                    // Rebuilds the one-track playlist before playListener, so play uses the new
                    // station's stream.
                    addToMusicList();
                    // Keeps single selection: only the tapped station stays checked.
                    for (int j = 0; j < radioList.size(); j++) {
                        if (j == position) {
                            radioList.get(j).setChecked(true);
                        } else {
                            radioList.get(j).setChecked(false);
                        }
                    }
                    tvShowAdapter.notifyDataSetChanged();
                    // Toggles playback with the new playlist already in place.
                    playListener();
                }
            }

        });

    }


    /**
     * Builds one track for the current station. For station id 12 the music id is "radio_12".
     * Title and summary use the current programme name, or the station name if it is empty, and
     * the URL prefers radio_url over url. The track reaches the player only once MusicPlayer is
     * initialized, and the floating view is then updated for index 0.
     */
    private void addToMusicList() {
        musicList.clear();
        Music music = new Music();
        music.setThumbnail(radioIcon);
        music.setMusicId("radio_" + radioData.getRadio_id());
        music.setTitle(!TextUtils.isEmpty(radioData.getNow_radio_program_name())?radioData.getNow_radio_program_name():radioData.getRadio_name());
        music.setSummary(!TextUtils.isEmpty(radioData.getNow_radio_program_name())?radioData.getNow_radio_program_name():radioData.getRadio_name());
        music.setUrl(!TextUtils.isEmpty(radioData.getRadio_url())?radioData.getRadio_url():radioData.getUrl());
        musicList.add(music);
        //获取对象
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().setMusicList(musicList);
            MusicPlayer.getInstance().updateFloatingView(getActivity(), 0);
        }
    }

    private void showWebOrItemList() {
        // Set first because loadShows parses this id for its programme request.
        radioId = radioData.getRadio_id() + "";

        // Whenever the station has chat and a live URL, a new web fragment replaces the one in
        // frame_web.
        if (radioData.getIs_chat() == 1 && !TextUtils.isEmpty(radioData.getLive_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("load_url", radioData.getLive_url());
            tvH5Fragment = TvH5Fragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.frame_web, tvH5Fragment).commit();
        }
        // Four cases: chat and programme, chat only, programme only, or neither. Only the first
        // shows the programme name row.
        if (radioData.getIs_chat() == 1
                && radioData.getIs_program() == 1) {    //既有聊天室，又有节目单
            linearWeb.setVisibility(View.VISIBLE);
            linearRadioName.setVisibility(View.VISIBLE);
            frameRadioShow.setVisibility(View.GONE);
            tvRadioShow.setText(radioData.getNow_radio_program_name());   //显示节目名字
        } else if (radioData.getIs_chat() == 1) {     //只有聊天室
            linearWeb.setVisibility(View.VISIBLE);
            linearRadioName.setVisibility(View.GONE);
            frameRadioShow.setVisibility(View.GONE);
        } else if (radioData.getIs_program() == 1) {     //只有节目单
            // The programme fragment is created once. Later stations reuse it through
            // updatePlayShow and changeID, passing the programme name with the station id
            // appended.
            if (programFragment == null) {
                programFragment = RadioProgramFragment.newInstance(radioData.getRadio_id(), radioData.getNow_radio_program_name() + radioData.getRadio_id());
                getChildFragmentManager().beginTransaction().replace(R.id.frame_radio_show, programFragment).commit();
            } else {
                programFragment.updatePlayShow();
                programFragment.changeID(radioData.getRadio_id(), radioData.getNow_radio_program_name() + radioData.getRadio_id());
            }

            frameRadioShow.setVisibility(View.VISIBLE);
            linearWeb.setVisibility(View.GONE);
        } else {        //既没有聊天室也没有节目单
            frameRadioShow.setVisibility(View.GONE);
            linearWeb.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the header from radioData: logo, title, and the background picture or the default
     * background. It then rebuilds the playlist.
     */
    private void setHeadView() {
        radioIcon = radioData.getRadio_logo();
        Glide.with(mContext).load(radioIcon).into(albumCover);
        // On page 1 radioList has just been cleared at this point; loadData hands the filled list
        // to the adapter again after addAll.
        tvShowAdapter.addRadioList(radioList, 2);
        tvRadioTitle.setText(radioData.getRadio_name());
        if (!TextUtils.isEmpty(radioData.getRadio_pic())) {
            Glide.with(getActivity()).load(radioData.getRadio_pic()).into(image_radio);
        } else {
            image_radio.setImageResource(R.mipmap.tv_live2_radio_background);
        }
        addToMusicList();
    }

    /**
     * Does nothing until programFragment and its showAdapter exist, so it has an effect only after
     * the programme fragment has built its list. An empty replay URL shows a toast and leaves the
     * selection unchanged.
     */
    public void setOnItemClick(){
        if(programFragment != null && programFragment.showAdapter != null){   //为节目单碎片设置切换的回调
            programFragment.showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void RadioItemClick(int position, String url, String name,int programId,int stationId) {
                    if(TextUtils.isEmpty(url)){
                        UITools.toastShowLong(mContext,"回听地址为空");
                        return;
                    }
                    // Passes the programme id as a string so the child fragment can mark the
                    // chosen row.
                    programFragment.notifyRecycler(position,programId+"");
                    // The name row is visible only for stations with both chat and a programme
                    // list, so only those show the picked name.
                    if(linearRadioName.getVisibility() == View.VISIBLE){
                        tvRadioShow.setText(name);
                    }
                }

                @Override
                public void ItemClick(int position, String url, int programId,int channelId, String name) {
                }
            });
        }
    }

    /**
     * Posts the rotation so getWidth returns a measured width. The pivot sits at the top-right
     * corner, with rotation 0 while playing and -90 otherwise.
     */
    private void setAnimationState(boolean radioIsPlaying) {
        if (radioIsPlaying) {       //正在播放
            imageState.post(() -> {
                imageState.setPivotX(imageState.getWidth());
                imageState.setPivotY(0);
                imageState.setRotation(0);
            });
            // A stopped cover calls start() and a paused one resume(). Any other status leaves
            // the cover as it is.
            if (albumCover.getStatus() == AlbumCoverView.STATUS_STOPPED) {
                albumCover.start();
            } else if (albumCover.getStatus() == AlbumCoverView.STATUS_PAUSED) {
                albumCover.resume();
            }
        } else {
            imageState.post(() -> {
                imageState.setPivotX(imageState.getWidth());
                imageState.setPivotY(0);
                imageState.setRotation(-90);
            });
            // Pauses the cover for every non-playing state.
            albumCover.pause();
        }
    }

    /**
     * Builds the bottom sheet only on the first call and reuses it afterwards. Every call resets
     * to page 1 and reloads programmes for the current startTime before showing the sheet.
     */
    public void showPopupWindow() {
        if (sheetDialog == null) {
            View sheetView = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView dayListView = sheetView.findViewById(R.id.listview_day);
            RecyclerView showListView = sheetView.findViewById(R.id.show_recycler);
            showListView.setLayoutManager(new LinearLayoutManager(mContext));
            linear_nothing = sheetView.findViewById(R.id.linear_nothing);
            linear_recycler = sheetView.findViewById(R.id.linear_recycler);
            mRefreshLayout = sheetView.findViewById(R.id.refreshLayout);
            showListView.setNestedScrollingEnabled(false);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            // Pull-to-refresh is off; the sheet only loads more at the bottom, one page per load.
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
                loadShows();
            });
            weekDayList = UITools.getWeekDay();
            dayAdapter = new WeekDayAdapter(weekDayList);
            dayListView.setAdapter(dayAdapter);
            showAdapter = new TvShowAdapter();
            showListView.setAdapter(showAdapter);
            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(sheetView);
            // 设置 sheet 的高度
            View parent = (View) sheetView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            // The sheet opens collapsed at a 500 dp peek height, inside a container fixed at 500
            // dp tall and aligned to the top.
            sheetView.measure(0, 0);
            behavior.setPeekHeight(UITools.dip2px(mContext,500));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);  //设置收缩
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.height = UITools.dip2px(mContext,500);
            parent.setLayoutParams(layoutParams);
            // 点击屏幕外框，关闭弹框
            sheetDialog.setCanceledOnTouchOutside(true);
            // 监听器
            dayListView.setOnItemClickListener((parent1, view, position, id) -> {
                // The chosen day's own year, by dateFormat ("yyyy"), is joined with the bean's day
                // string by "-".
                startTime = dateFormat.format(weekDayList.get(position).getDate()) + "-" + weekDayList.get(position).getDay();

                // Single selection: every day is unchecked, then the tapped one is checked.
                for (WeekDayBean bean : weekDayList) {
                    bean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();

                // Resetting the page and clearing the list make the next response count as page 1
                // for the newly chosen day.
                stationPage = 1;
                programDataList.clear();
                loadShows();
            });
            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                @Override
                public void RadioItemClick(int position, String url, String name,int programId,int stationId) {
                    // A programme without a replay URL shows a toast, and neither the playlist nor
                    // the selection changes.
                    if(TextUtils.isEmpty(url)){
                        UITools.toastShowLong(mContext,"回听地址为空");
                        return;
                    }

                    if(linearRadioName.getVisibility() == View.VISIBLE){
                        tvRadioShow.setText(name);
                    }
                    // Builds a playlist of every loaded programme in list order, so the tapped
                    // position maps to the same track. Each music id is the numeric programme id,
                    // which loadShows later parses.
                    List<Music> musicList = new ArrayList<>();
                    for(int i = 0;i < programDataList.size();++i){
                        RadioProgram.DataBean.ListBean listBean = programDataList.get(i);
                        if(i == position){
                            listBean.setPlaying(true);
                        }else{
                            listBean.setPlaying(false);
                        }
                        Music music = new Music();
                        music.setThumbnail(listBean.getAd_img_url());
                        music.setMusicId(String.valueOf(listBean.getRadio_program_id()));
                        music.setTitle(listBean.getRadio_program_name());
                        music.setSummary(listBean.getRadio_program_name());
                        music.setUrl(listBean.getReplay_url());
                        musicList.add(music);
                    }

                    List<Music> dataList = MusicPlayer.getInstance().getMusicList();
                    // When the player's current list already contains every built track, nothing
                    // is replaced or started; only the row flags and nowProgramId are updated.
                    if(MusicPlayer.isInitialize() && !dataList.containsAll(musicList)){    //不能包含，可能有的id相同要做出更新,地址可能变化
                        MusicPlayer.getInstance().setMusicList(musicList);
                        MusicPlayer.getInstance().play(position);
                        MusicPlayer.getInstance().showFloatingView(getActivity());
                    }

                    nowProgramId = programId;
                    showAdapter.notifyDataSetChanged();
                }

                @Override
                public void ItemClick(int position, String url, int programId,int channelId, String name) {
                }
            });

        }
        stationPage = 1;
        programDataList.clear();
        loadShows();
        sheetDialog.show();
    }

    private void loadShows() {
        // Requests programme page stationPage for the current station and startTime; an empty
        // startTime is sent when no day has been picked yet.
        Disposable disposable = Api.getInstance().service.radioProgramList(stationPage,Integer.parseInt(radioId), startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioProgram -> {
                    // Needs a data object and a non-empty list; otherwise the response is treated
                    // as the end of the data.
                    if (radioProgram.getData() != null
                            && radioProgram.getData().getList() != null && !radioProgram.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list and allows loading more again. Later pages
                        // append and close the load-more footer.
                        if(stationPage == 1){
                            programDataList.clear();
                            mRefreshLayout.setNoMoreData(false);
                        }else{
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(radioProgram.getData().getList());
                        //得到播放的节目id
                        int id = MusicPlayer.getInstance().getPlayingIndex();
                        int programId = 0;
                        Music music = MusicPlayer.getInstance().getMusic(id);
                        if(music !=null){
                            try {
                                programId = Integer.parseInt(music.getMusicId());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // With nothing playing or no numeric id, a row is marked playing when
                        // isPlayingState returns 1 for its start time and the next row's start
                        // time. The last row passes null as the end time. Otherwise only the row
                        // whose id matches the playing programme is marked.
                        for(int i =0; i <programDataList.size();++i){
                            if(!MusicPlayer.getInstance().isPlaying() || programId <= 0){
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
                            }else{
                                if (programId == programDataList.get(i).getRadio_program_id()) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            }

                        }
                        // The adapter gets the whole accumulated list, not just the new page,
                        // along with the station logo.
                        showAdapter.addRadioList(programDataList, 2,radioIcon);
                        stationPage++;
                    } else {
                        // An empty page closes the footer with no more data; on page 1 the empty
                        // view replaces the list.
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        if(stationPage == 1){
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    //failed: a later page keeps the programmes already shown
                    throwable.printStackTrace();
                    // A failed first page shows the empty view instead.
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore(false);
                    } else {
                        linear_nothing.setVisibility(View.VISIBLE);
                        linear_recycler.setVisibility(View.GONE);
                    }
                });
        disposables.add(disposable);
    }


    @Override
    public void onDetach() {
        // These mirror the registrations in setListener, since the singleton player outlives this
        // fragment; requests still in flight are dropped with it.
        MusicPlayer.getInstance().unregisterBuffingListener(this);
        MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        MusicPlayer.getInstance().unregisterMusicClickListener(this);
        MusicPlayer.getInstance().unregisterProgressListener(this);
        MusicPlayer.getInstance().unregisterStatusChangeListener(this);
        disposables.clear();
        super.onDetach();
    }

    /**
     * The buffering, music change, click and progress callbacks are required by the listener
     * interfaces and do nothing here.
     */
    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onMusicChange(int oldPos, int newPos) {

    }

    @Override
    public void onMusicClick(Music music, int position) {

    }

    @Override
    public void onProgress(long current, long all, int progress) {

    }

    /**
     * Status 1 switches the button to the stop icon, while 2 and 4 switch it to the play icon. Any
     * other status keeps the previous state, but the animation below is still reapplied.
     */
    @Override
    public void onStatusChange(int status) {
        switch (status) {
            case 1:    //播放状态
                imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
                radioIsPlaying = true;
                break;
            case 2:
            case 4:    //暂停和停止状态
                imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
                radioIsPlaying = false;
                break;
        }

        setAnimationState(radioIsPlaying);
    }
}
