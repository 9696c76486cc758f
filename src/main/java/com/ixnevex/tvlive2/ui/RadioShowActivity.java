/*
 * Shows one radio station's page: a header with the station's picture and name, a collapsible
 * horizontal list of other stations, and a pager whose only tab holds the station's program list
 * fragment. onCreate has two entry paths. In one, the intent carries a station list and an index,
 * and setHeadView runs at once. In the other, the intent carries a station id, a program position
 * and a play state, and loadData fetches the station list first and builds the header once the
 * station is found. setHeadView also registers a player callback under the station id. radioData,
 * radioId, playIndex and radioIsPlaying are shared by the play button, station taps, program taps
 * and the player callbacks, and the play icon and spinning cover follow radioIsPlaying.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.PagerNavigator;
import com.ixnevex.tvlive2.adapter.TvShowHorizAdapter;
import com.ixnevex.tvlive2.adapter.ViewPagerAdapter;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.network.NetDataUtil;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.ixnevex.tvlive2.view.LinearSpaceItemDecoration;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.tenma.ventures.base.TMActivity;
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

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class RadioShowActivity extends TMActivity implements TvShowHorizAdapter.TvRadioItemClick, View.OnClickListener, TvRadioProgramCallBack {

    private ImageView iv_show_logo;
    private ImageView iv_tag;
    private ImageView image_back;
    private ImageView image_share;
    private TextView tvTitle;
    private TextView tvTelevision;

    private MagicIndicator magic_indicator;
    private RecyclerView mRecycler;
    private TvShowHorizAdapter tvShowAdapter;
    private RelativeLayout linear_television;
    private ViewPager mViewPager;
    /**
     * Tab titles for the indicator, index for index with fragmentList.
     */
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private Context mContext;
    private FrameLayout linear_radio_head;
    /**
     * Stations shown in the horizontal list; onItemClick indexes into it by adapter position.
     */
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();

    private RadioProgramFragment programFragment;
    private RadioTvData.ListBean radioData;
    /**
     * Current station id held as a string, so ids are compared after String.valueOf or an
     * empty-string concatenation.
     */
    private String radioId;
    private AlbumCoverView albumCoverView;
    private ImageView image_play_radio;
    private ImageView image_state;

    /**
     * Local copy of the player state that picks the play or stop icon and drives the cover
     * animation.
     */
    private boolean radioIsPlaying = false;
    /**
     * Index of the chosen program in the program fragment, or -1 when the station's live stream is
     * meant; setAlbumView branches on the sign.
     */
    private int playIndex = -1;
    private ChatFragment chatFragment;
    private Disposables disposables = new Disposables();
    /**
     * Full picture URL, built as the server base followed by the station's relative picture path.
     */
    public String radioIcon = "";
    /**
     * Holds one entry for the current station's live stream, rebuilt by addToMusicList on each
     * station change.
     */
    private List<MusicData> musicList = new ArrayList<>();
    private boolean firstComeByItem = true;// 从列表项进入时，首次回调用来同步播放状态图标


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvlive2_activity_radio_show);
        mContext = this;
        UITools.initTitleBlackBar(this, findViewById(R.id.title_bar));
        findId();

        // The single tab title, matching the single program fragment that setHeadView adds.
        stringList.add("节目单");
        // The presence of a play position tells the two entry paths apart.
        if (getIntent().hasExtra("music_position")) {
            // 设置 当前播放的集
            playIndex = getIntent().getIntExtra("music_position", -1);
            radioId = getIntent().getStringExtra("radio_show_id");
            radioIsPlaying = getIntent().getBooleanExtra("playState", false);
            // On this path musicList comes only from the intent, because addToMusicList is not
            // called here.
            musicList = (List<MusicData>) getIntent().getSerializableExtra("music_list");

            firstComeByItem = false;// 设置标识符，可以修改播放状态图标
            loadData();
        } else {
            // The index extra defaults to 0 and must lie within the passed list, since get is
            // called on it directly.
            radioList = (List<RadioTvData.ListBean>) getIntent().getSerializableExtra("list");
            int index = getIntent().getIntExtra("index", 0);
            radioData = radioList.get(index);
            firstComeByItem = true;// 设置标识符，可以修改播放状态图标

            setHeadView();
            addToMusicList();// 一集转成一个音频列表
        }
    }

    /**
     * Fetches the channel list and picks the entry whose id, as a string, equals radioId. The
     * header is built only when that entry is found. A failure is told in a toast.
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.radioList(1, "", 2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data.data != null && data.data.list != null) {
                        if (data.data.list.isEmpty()) {
                            return;
                        } else {
                            radioList.addAll(data.data.list);
                            for (RadioTvData.ListBean bean : radioList) {
                                if (String.valueOf(bean.getRadio_id()).equals(radioId)) {
                                    radioData = bean;
                                    break;
                                }
                            }

                            // A station missing from the list has no header to build.
                            if (radioData != null) {
                                setHeadView();
                            }
                        }
                    }
                }, throwable -> Toast.makeText(mContext, NetDataUtil.getMessage(throwable), Toast.LENGTH_SHORT).show());

        disposables.add(disposable);
    }

    private void setHeadView() {
        // setHeadView needs radioData set; both callers guarantee that before calling it.
        radioIcon = ServerConfig.VERSION_URL + radioData.getRadio_pic();

        Glide.with(mContext).load(radioIcon).into(iv_show_logo);
        Glide.with(mContext).load(radioIcon).into(albumCoverView);

        tvTelevision.setText(radioData.getRadio_name());
        tvTitle.setText(radioData.getRadio_name());
        // Resets radioId from the resolved station, so later shares and play calls use this
        // station's id.
        radioId = radioData.getRadio_id() + "";

        tvShowAdapter.addRadioList(radioList, 2);
        programFragment = RadioProgramFragment.newInstance(radioData.getRadio_id(), FloatWindowManager.getRadioProgramID());
        // Each call appends a fragment, so setHeadView runs once per activity to keep a single
        // tab.
        fragmentList.add(programFragment);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        // 设置item之间的间隔
        LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration(RadioShowActivity.this, LinearSpaceItemDecoration.HORIZONTAL_LIST, 16, radioList.size());
        mRecycler.addItemDecoration(decoration);

        // setClickListener also registers the player callback, which reads radioData and
        // programFragment, so both must exist before this step.
        setClickListener();
        initIndicatorAndPager();

        // On the list-entry path radioIsPlaying is still false here, so the play icon is shown and
        // the cover is left untouched.
        if (radioIsPlaying) {
            image_play_radio.setImageResource(R.mipmap.tv_live2_stop);
            setAnimationState(radioIsPlaying);
        } else {
            image_play_radio.setImageResource(R.mipmap.tv_live2_play);
        }
    }

    private void initIndicatorAndPager() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(stringList, mViewPager, 0));

        // A pager that already has this adapter type gets its data replaced instead of a second
        // adapter.
        if (mViewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) mViewPager.getAdapter()).resetData(fragmentList);
        } else {
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // ViewPager keeps this many pages alive on each side of the current one, so no tab
            // fragment is recreated while paging.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(pagerAdapter);
        }
        mViewPager.setCurrentItem(0);

        magic_indicator.setNavigator(commonNavigator);
        // Binding makes pager scrolling and tab selection follow each other.
        ViewPagerHelper.bind(magic_indicator, mViewPager);
    }

    private void initEmoji() {
    }

    private void setEmoji() {
    }

    private void findId() {
        linear_radio_head = findViewById(R.id.linear_radio_head);

        image_back = findViewById(R.id.image_back);
        image_share = findViewById(R.id.image_share);
        tvTitle = findViewById(R.id.tv_radio_title);
        tvTelevision = findViewById(R.id.tv_television);
        magic_indicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.show_viewPager);
        mRecycler = findViewById(R.id.recycler_tv);
        image_play_radio = findViewById(R.id.image_play_radio);
        linear_television = findViewById(R.id.linear_television);
        iv_show_logo = findViewById(R.id.iv_show_logo);
        iv_tag = findViewById(R.id.iv_tag);

        albumCoverView = findViewById(R.id.albumCover);
        image_state = findViewById(R.id.image_state);

        // 头部高度按屏幕宽度 / 1.88 计算
        int windowWidth = UITools.getWindowWidth(mContext);
        ViewGroup.LayoutParams layoutParams = linear_radio_head.getLayoutParams();
        // Example: a screen 1080 px wide gives 1080 / 1.88 ≈ 574.47, cast down to a height of 574
        // px.
        layoutParams.height = (int) (windowWidth / 1.88);
        linear_radio_head.setLayoutParams(layoutParams);

        tvShowAdapter = new TvShowHorizAdapter(this);
        // Taps on stations in the horizontal list come back to this activity through its
        // item-click interface.
        tvShowAdapter.setItemClick(this);
        mRecycler.setAdapter(tvShowAdapter);
    }

    private void setClickListener() {
        image_back.setOnClickListener(this);
        linear_television.setOnClickListener(this);
        image_share.setOnClickListener(this);
        image_play_radio.setOnClickListener(this);

        setPlayerCallBack();
    }

    /**
     * Registers under the current channel id. onItemClick moves it to each new channel, and
     * onDestroy removes it.
     */
    private void setPlayerCallBack() {
        FloatMonkService.registerCallback((radioData.getRadio_id() + ""), new MusicCallBack() {
            @Override
            public void updateProgress(PlayerStateData stateData) {
                // Maps the playing music id to a position in the program fragment; a negative
                // result means the fragment has no such item.
                int position = programFragment.getPlayIndex(stateData.getMusicId());
                // Example: with playIndex -1 and the player reporting the item at position 3, the
                // title is set, playIndex becomes 3 and the fragment highlights that row; later
                // updates for position 3 change nothing.
                if ((position != playIndex) && position >= 0) {// 只有切换换台时才切换
                    // 更新标题
                    tvTitle.setText(stateData.getAudioName());
                    // Keeps radioId tied to the station the page shows, even if a program of
                    // another station had been chosen.
                    radioId = radioData.getRadio_id() + "";

                    playIndex = position;
                    programFragment.notifyRecycler(position, stateData.getMusicId());
                } else if (firstComeByItem && !radioIsPlaying) {// 第一次 item点击进来，刷新当前播放播放图标
                    modifyImgState();
                    firstComeByItem = false;
                }
            }

            @Override
            public void MusicPlatState(boolean isPlaying) {
                // The player has told its state, so the icon needs no syncing from progress.
                firstComeByItem = false;
                if (!isPlaying) {// 电台不播放
                    radioIsPlaying = false;
                    image_play_radio.setImageResource(R.mipmap.tv_live2_play);
                } else {
                    radioIsPlaying = true;
                    image_play_radio.setImageResource(R.mipmap.tv_live2_stop);
                }
                // The cover animation follows the reported state as well as the icon.
                setAnimationState(isPlaying);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        RadioTvData.ListBean chosen = radioList.get(position);

        // A station needs at least one of its two URLs; otherwise the page stays on the current
        // station.
        if (TextUtils.isEmpty(chosen.getRadio_url()) && TextUtils.isEmpty(chosen.getUrl())) {
            Toast.makeText(mContext, "音频播放地址错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The station being left stops hearing the player.
        FloatMonkService.unRegister(radioData.getRadio_id() + "");
        // radioData is replaced only after unregistering, since the unregister call reads the old
        // station's id from it.
        radioData = chosen;

        Glide.with(mContext).load(ServerConfig.VERSION_URL + radioData.getRadio_pic()).into(iv_show_logo);
        tvTelevision.setText(radioData.getRadio_name());
        tvTitle.setText(radioData.getRadio_name());
        radioId = radioData.getRadio_id() + "";
        // The new station plays live until one of its programs is chosen.
        playIndex = -1;

        radioIcon = ServerConfig.VERSION_URL + radioData.getRadio_pic();
        Glide.with(mContext).load(radioIcon).into(albumCoverView);

        // The callback is registered under the new channel id before the fragment and music list
        // switch over.
        setPlayerCallBack();
        // The program fragment is pointed at the new station and reloads its programs for it.
        programFragment.changeID(radioData.getRadio_id(), FloatWindowManager.getRadioProgramID());
        addToMusicList();// 一集转成一个音频列表
        // Collapses the station list and shows the down arrow, the same state the header toggle
        // uses for a hidden list.
        mRecycler.setVisibility(View.GONE);
        iv_tag.setImageResource(R.mipmap.tv_live2_down);
    }

    /**
     * 一集转成一个音频列表
     */
    private void addToMusicList() {
        // Clearing first keeps the list at exactly one entry per station.
        musicList.clear();
        MusicData musicData = new MusicData();
        // Example: program name "News" and station id 12 give the id "News12"; Java string
        // concatenation turns a null name into "null12".
        musicData.setMusicId(radioData.getNow_radio_program_name() + radioData.getRadio_id());
        // The title falls back to the station name when no current program name is set.
        musicData.setTitle(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
        // The radio_url field is preferred; the plain url is used only when radio_url is empty.
        musicData.setPathUrl(!TextUtils.isEmpty(radioData.getRadio_url()) ? radioData.getRadio_url() : radioData.getUrl());
        musicData.setIamgePath(ServerConfig.VERSION_URL + radioData.getRadio_pic());
        musicList.add(musicData);
    }

    @Override
    public void onClick(View v) {
        // The header row toggles the station list, the back button finishes, the share button
        // builds a link and the play button starts or toggles playback.
        int id = v.getId();
        if (id == R.id.linear_television) {
            if (mRecycler.getVisibility() == View.VISIBLE) {
                mRecycler.setVisibility(View.GONE);
                iv_tag.setImageResource(R.mipmap.tv_live2_down);
            } else {
                mRecycler.setVisibility(View.VISIBLE);
                iv_tag.setImageResource(R.mipmap.tv_live2_up);
            }

        } else if (id == R.id.image_back) {
            finish();

        } else if (id == R.id.image_share) {
            // radioData is null when loadData did not find the station, and then there is nothing
            // to share.
            if (radioData == null) return;

            // The shared page is addressed by the current radioId.
            String url = ServerConfig.VERSION_URL + "/application/tvradio/h5/gbDetial.html?id=" + radioId + "&online=0";
            TMLinkShare linkShare = new TMLinkShare();
            linkShare.setTitle(radioData.getRadio_name());

            String programName = radioData.getNow_radio_program_name();
            // The description falls back to the station name when no program name is set.
            linkShare.setDescription(TextUtils.isEmpty(programName) ? radioData.getRadio_name() : programName);
            linkShare.setUrl(url);
            linkShare.setThumb(ServerConfig.VERSION_URL + radioData.getRadio_pic());
            UITools.share(mContext, linkShare, null);

        } else if (id == R.id.image_play_radio) {
            // Playback uses a floating window, so the overlay permission is checked first and
            // requested when missing.
            if (FloatActionController.getInstance().openWindowPermission(mContext)) {
                // The waiting toast shows only when starting playback, not when stopping it.
                if (!radioIsPlaying) {// 当前未播放
                    Toast.makeText(mContext, "准备中，请稍后...", Toast.LENGTH_SHORT).show();
                }
                setAlbumView();
            } else {
                Toast.makeText(mContext, "请开启悬浮窗权限!", Toast.LENGTH_SHORT).show();
                FloatActionController.getInstance().requestDrawOverLays(mContext);// 申请权限
            }
        }
    }

    private void setAlbumView() {
        // A chosen program is played through the fragment by index; a negative result means there
        // is no program at that index and a toast says so.
        if (playIndex >= 0) {// 可以按照 固定索引获取
            int result = programFragment.playRadio(radioId, playIndex);
            if (result < 0) {
                Toast.makeText(mContext, "暂无节目", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no chosen program, the live-stream list is played from index 0, either in the
            // running service or by starting it, keyed by the same station id as the registered
            // callback.
            if (FloatActionController.getInstance().isStartService) {
                FloatActionController.getInstance().playItem(0, musicList, radioData.getRadio_id() + "");
            } else {
                FloatActionController.getInstance().startMonkServer(mContext, musicList, 0, radioData.getRadio_id() + "");
            }
        }

    }

    // 修改播放状态图标
    private void modifyImgState() {
        // Flips radioIsPlaying and sets the icon to match; the cover animation then follows the
        // new value.
        if (radioIsPlaying) {
            radioIsPlaying = false;
            image_play_radio.setImageResource(R.mipmap.tv_live2_play);
        } else {
            radioIsPlaying = true;
            image_play_radio.setImageResource(R.mipmap.tv_live2_stop);
        }
        setAnimationState(radioIsPlaying);
    }

    /**
     * 设置动画播放状态
     */
    private void setAnimationState(boolean isPlaying) {
        // A stopped cover starts and a paused one resumes. Any other status leaves the cover as it
        // is.
        if (isPlaying) {
            // Playing turns the state image back to 0 degrees around its right edge.
            image_state.setPivotX(image_state.getWidth());
            image_state.setPivotY(image_state.getY());
            image_state.setRotation(0);

            if (albumCoverView.getStatus() == AlbumCoverView.STATUS_STOPPED) {
                albumCoverView.start();
            } else if (albumCoverView.getStatus() == AlbumCoverView.STATUS_PAUSED) {
                albumCoverView.resume();
            }

        } else {
            // Not playing turns the image -90 degrees around a point 20 px left of and above the
            // playing pivot, and pauses the cover.
            image_state.setPivotX(image_state.getWidth() - 20);
            image_state.setPivotY(image_state.getY() - 20);
            image_state.setRotation(-90f);
            albumCoverView.pause();
        }
    }

    @Override
    public void RadioItemClick(int position, String url, String name, int programId, int stationId) {
        // A program without a replay URL is not played, and the shared state is left unchanged.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "回听地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same overlay permission rule as the play button applies to program taps.
        if (FloatActionController.getInstance().openWindowPermission(mContext)) {
            tvTitle.setText(name);
            // stationId is converted to a string because radioId is held as a string.
            if (playIndex == position && radioId.equals(stationId + "")) {
                // 如果已经在播放，取反
                radioIsPlaying = false;
                // radioIsPlaying was just set false, so this flip always ends with it true, the
                // stop icon and a running cover.
                modifyImgState();
            } else {// 重新切换播放
                Toast.makeText(mContext, "准备中，请稍后...", Toast.LENGTH_SHORT).show();
            }
            // Whether the tap repeats the current program or picks a new one, radioId and
            // playIndex move to it and the fragment plays and highlights it.
            radioId = stationId + "";
            playIndex = position;
            // The fragment's return value is not checked here, unlike in setAlbumView.
            programFragment.playRadio(radioId, playIndex);// 设置为当前播放的历史节目
            programFragment.notifyRecycler(position, programId + "");
        } else {// 没有权限就请求权限
            Toast.makeText(mContext, "请开启悬浮窗权限!", Toast.LENGTH_SHORT).show();
            FloatActionController.getInstance().requestDrawOverLays(mContext);// 申请权限
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the station-list request if it has not finished yet.
        disposables.clear();

        // radioData is null only when loadData never found the station, and then no callback was
        // registered.
        if (radioData != null) {
            FloatMonkService.unRegister((radioData.getRadio_id() + ""));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating player is hidden while this page is in front and shown again in onPause
        // when the page leaves.
        FloatActionController.getInstance().hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        FloatActionController.getInstance().show();
    }

    @Override
    public void ItemClick(int position, String url, int programId, int channelId, String name) {
    }
}
