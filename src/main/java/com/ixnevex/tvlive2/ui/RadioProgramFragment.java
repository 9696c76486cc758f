/*
 * Shows a week of days above a paged program list for one radio station and day, and links taps on
 * that list to the shared MusicPlayer. onViewCreated reads showId and radioProgramId from the
 * arguments, builds both adapters and calls autoRefresh. The refresh listener then resets mPage
 * and calls loadData, which marks each program whose id equals radioProgramId as playing. A tapped
 * day sets startTime, a date-change broadcast refills the days, and a host calls changeID to
 * switch stations; each of these reloads from page 1. playRadio, notifyRecycler, getPlayIndex and
 * updatePlayShow all index into programDataList, the same list in the same order that the adapter
 * is given.
 */
package com.ixnevex.tvlive2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekRecyclerAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 广播节目单、时间轴
 */
public class RadioProgramFragment extends Fragment {

    public TvShowAdapter showAdapter;   // 节目单Adapter
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private Context mContext;
    private String radioIcon;
    private List<RadioProgram.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * Next page to request. It is incremented only after a page with items, so a failed load
     * retries the same page.
     */
    private int mPage = 1;              // 请求数据页数
    private RecyclerView listView;      // 星期视图
    private RecyclerView mRecycler;     // 播放节目单视图
    private RefreshLayout mRefreshLayout;
    private Disposables disposables = new Disposables();
    /**
     * Empty until a day is tapped, and sent unchanged with every request.
     */
    private String startTime = "";
    private WeekRecyclerAdapter dayAdapter;
    /**
     * Formats only the year of a day's date; the rest of startTime comes from WeekDayBean.getDay.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.CHINESE);
    private int showId;
    private LinearLayout linear_recycler;
    private LinearLayout linear_nothing;
    private View rootView;              // fragment主布局
    /**
     * Compared as text with String.valueOf of each program id, so a null value matches no program.
     */
    private String radioProgramId = "";
    /**
     * Set only when the parent is a RadioDetailsNewFragment and null otherwise.
     */
    private RadioDetailsNewFragment detailsFragment;    // 父Fragment RadioDetailsNewFragment
    private boolean needBuild;

    /**
     * Both values go into the arguments Bundle that onViewCreated reads, so they are kept when the
     * system recreates the fragment.
     */
    public static RadioProgramFragment newInstance(int showId, String radioProgramId) {
        Bundle args = new Bundle();
        args.putInt("radio_tv_id", showId);
        args.putString("radioProgramId", radioProgramId);
        RadioProgramFragment fragment = new RadioProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 日期变化时刷新星期和节目单
    private BroadcastReceiver broadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the date changes, the week list the adapter shows is refilled and page 1 is
            // requested again with the current startTime.
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                // Refilled in place, so the field keeps referring to the list object passed to
                // WeekRecyclerAdapter and indexed by the day click handler. This relies on
                // dayAdapter and linear_recycler, which are set only once onViewCreated has run.
                weekDayList.clear();
                weekDayList.addAll(UITools.getWeekDay());
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mPage = 1;
                loadData();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is kept so that onDetach unregisters from the same Context this registers with,
        // giving one registration per attach.
        mContext = context;
        mContext.registerReceiver(broadCast, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    @Override
    public void onDetach() {
        mContext.unregisterReceiver(broadCast);
        super.onDetach();
    }

    // 当前节目单对应的音频列表
    private List<Music> musicList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the kept rootView, a recreated view returns the old tree with its adapters and
        // lists, and onViewCreated skips the setup.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tvlive2_comm_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!needBuild) return;
        listView = view.findViewById(R.id.listview_day);
        mRecycler = view.findViewById(R.id.show_recycler);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        linear_nothing = view.findViewById(R.id.linear_nothing);
        linear_recycler = view.findViewById(R.id.linear_recycler);
        // Must happen before WeekRecyclerAdapter is built, so the adapter and the click handler
        // share this list.
        weekDayList = UITools.getWeekDay();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read before the first autoRefresh so the first request already carries the station
            // id. A missing radioProgramId key gives null from Bundle.getString.
            showId = arguments.getInt("radio_tv_id");
            radioProgramId = arguments.getString("radioProgramId");
        }
        // 上拉加载、下拉刷新初始化
        initRefreshAndLoad(view.getContext());
        // 星期adapter
        dayAdapter = new WeekRecyclerAdapter(weekDayList);
        listView.setAdapter(dayAdapter);
        // TvShowAdapter
        showAdapter = new TvShowAdapter();
        mRecycler.setAdapter(showAdapter);
        // 自动刷新
        mRefreshLayout.autoRefresh();
        // 获得Icon
        radioIcon = hostIcon();
        // 设置父Fragment的条目点击: RadioDetailsNewFragment or RadioDetailsFragment, or the
        // activity (RadioShowActivity) that holds this list
        Fragment parent = getParentFragment();
        // Only the first matching host is wired; the activity callback is set only when neither
        // details fragment is the parent.
        if (parent instanceof RadioDetailsNewFragment) {
            detailsFragment = (RadioDetailsNewFragment) parent;
            detailsFragment.setOnItemClick();
        } else if (parent instanceof RadioDetailsFragment) {
            ((RadioDetailsFragment) parent).setOnItemClick();
        } else if (getActivity() instanceof TvRadioProgramCallBack) {
            showAdapter.setTrProgramCallBack((TvRadioProgramCallBack) getActivity());
        }
        // 设置星期监听
        setClickListener();
    }

    /***
     * 上拉加载、下拉刷新初始化
     */
    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        //上拉时距离底部的高度
        mRefreshLayout.setFooterHeight(80);
        //是否自动上拉加载
        mRefreshLayout.setEnableAutoLoadMore(false);
        //加载完成时是否滚动内容显示新数据
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        //刷新时是否禁止操作内容视图
        mRefreshLayout.setDisableContentWhenRefresh(false);
        //加载时是否禁止操作内容视图
        mRefreshLayout.setDisableContentWhenLoading(false);
        //下拉刷新监听
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        //上拉加载监听
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    /***
     * 请求数据
     */
    private void loadData() {
        Disposable disposable = Api.getInstance().service.radioProgramList(mPage, showId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioProgram -> {
                    // A missing data object is handled the same way as an empty list.
                    if (radioProgram.getData() != null && radioProgram.getData().getList() != null && !radioProgram.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (mPage == 1) {
                            // Page 1 replaces the earlier pages and later pages append, so the
                            // list keeps the server's order across pages.
                            programDataList.clear();
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(radioProgram.getData().getList());

                        // 标记当前播放的节目
                        for (RadioProgram.DataBean.ListBean listBean : programDataList) {
                            // Every accumulated item is checked again, not only the new page. For
                            // example, with radioProgramId "57" only items whose id prints as "57"
                            // get playing true, and all others are reset.
                            if (String.valueOf(listBean.getRadio_program_id()).equals(radioProgramId)) {
                                listBean.setPlaying(true);
                            } else {
                                listBean.setPlaying(false);
                            }
                        }
                        // The whole list goes to the adapter each time, together with the current
                        // icon.
                        showAdapter.addRadioList(programDataList, 2, radioIcon);

                        mPage++;
                    } else {
                        // An empty first page swaps the list for the empty view. On later pages
                        // the footer only reports that there is no more data, and the shown items
                        // stay.
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }, throwable -> {
                    // mPage still holds the failed page, so it decides which gesture to end, and
                    // false reports the failure.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });

        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // Pending requests are dropped with the view, even though rootView itself is kept for the
        // next onCreateView.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Needs onViewCreated to have run. startTime is kept, so the
     * selected day still applies. autoRefresh also resets mPage through the refresh listener.
     */
    public void changeID(int showId, String radioProgramId) {
        this.showId = showId;
        this.radioProgramId = radioProgramId;
        // Undoes an earlier empty state so the list area shows while the new station loads.
        linear_recycler.setVisibility(View.VISIBLE);
        mPage = 1;
        // Read again so the rows use the icon the host now holds.
        radioIcon = hostIcon();
        mRefreshLayout.autoRefresh();
    }

    /**
     * The station icon of the screen that holds this list.
     */
    private String hostIcon() {
        Fragment parent = getParentFragment();
        if (parent instanceof RadioDetailsNewFragment) {
            return ((RadioDetailsNewFragment) parent).radioIcon;
        } else if (parent instanceof RadioDetailsFragment) {
            return ((RadioDetailsFragment) parent).radioIcon;
        }
        // With no known host the current radioIcon is returned unchanged, which is null before any
        // value has been set.
        return getActivity() instanceof RadioShowActivity ? ((RadioShowActivity) getActivity()).radioIcon : radioIcon;
    }

    /***
     * 选择星期后，刷新下方播放列表
     */
    private void setClickListener() {
        // Taps are ignored while a refresh or load-more is running, so mPage and startTime do not
        // change under a request in flight.
        dayAdapter.setOnItemClickListener(position -> {
            // 判断上拉/下拉刷新状态
            if (mRefreshLayout.getState() == RefreshState.None) {
                // The chosen item's own year plus its day becomes the date sent with the request.
                startTime = dateFormat.format(weekDayList.get(position).getDate()) + "-" + weekDayList.get(position).getDay();
                // Resets the page here as well; the refresh listener does the same when
                // autoRefresh fires.
                mPage = 1;
                // Clearing every flag first leaves exactly the tapped day checked.
                for (WeekDayBean weekDayBean : weekDayList) {
                    weekDayBean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /***
     * 点击时间轴上的节目时，播放相应节目
     * @param icon 图标
     * @param position 索引，-1表示当前位置
     */
    public int playRadio(String icon, int position) {
        // Returns -1 when no programs are loaded, before any index is used.
        if (programDataList.size() < 1) {
            return -1;
        }
        // 调用TvShowAdapter的playRadio(...)
        showAdapter.playRadio(getActivity(), position == -1 ? showAdapter.getRadioPosition() : position, icon);
        // Position -1 resolves to the adapter's current radio position, the same rule as the call
        // above. The played item's id is stored as text so later loads mark it as playing; for
        // example, position 3 stores the id of the fourth item.
        radioProgramId = programDataList.get(position == -1 ? showAdapter.getRadioPosition() : position).getRadio_program_id() + "";
        // Returns what the adapter reports after playing, not the position argument.
        return showAdapter.getRadioPosition();
    }

    /**
     * playPosition must be a valid index into programDataList, since it selects both the player
     * entry and the row flag.
     */
    public void notifyRecycler(int playPosition, String radioProId) {
        radioProgramId = radioProId;
        // musicList is rebuilt in programDataList order, so index i in one list is index i in the
        // other and playPosition names the same program in both.
        musicList.clear();
        for (RadioProgram.DataBean.ListBean listBean : programDataList) {
            listBean.setPlaying(false);
            Music music = new Music();
            music.setThumbnail(listBean.getAd_img_url());
            music.setMusicId(String.valueOf(listBean.getRadio_program_id()));
            music.setTitle(listBean.getRadio_program_name());
            music.setSummary(listBean.getRadio_program_name());
            music.setUrl(listBean.getReplay_url());
            musicList.add(music);
        }

        // Without an initialized player only the row flags change.
        if (MusicPlayer.isInitialize()) {
            // 播放器列表与当前节目单不一致时替换
            List<Music> playerList = MusicPlayer.getInstance().getMusicList();
            // The player's list is replaced when its size differs or any id differs at the same
            // index; the same ids in the same order keep the player's list.
            if (playerList.size() != musicList.size()) {
                MusicPlayer.getInstance().setMusicList(musicList);
            } else {
                for (int i = 0; i < playerList.size(); i++) {
                    if (!playerList.get(i).getMusicId().equals(musicList.get(i).getMusicId())) {
                        MusicPlayer.getInstance().setMusicList(musicList);
                        break;
                    }
                }
            }
            // A second tap on the program that is already playing pauses it; in every other case
            // the given index plays and the floating view is shown.
            if (MusicPlayer.getInstance().getPlayingIndex() == playPosition && MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            } else {
                MusicPlayer.getInstance().play(playPosition);
                MusicPlayer.getInstance().showFloatingView(getActivity());
            }
        }
        // The row is marked as playing even when the tap paused playback.
        programDataList.get(playPosition).setPlaying(true);
        showAdapter.notifyDataSetChanged();
    }

    /**
     * A linear scan that returns the first matching index, or -1 when nothing matches or
     * radioProId is null.
     */
    public int getPlayIndex(String radioProId) {
        for (int i = 0; i < programDataList.size(); i++) {
            // 如果相等，返回索引
            if (String.valueOf(programDataList.get(i).getRadio_program_id()).equals(radioProId)) {
                return i;
            }
        }
        // 未找到，返回-1
        return -1;
    }

    /***
     * 清除当前节目的播放状态
     */
    public void updatePlayShow() {
        // setPlayShowId(0) is called even when no row is marked.
        showAdapter.setPlayShowId(0);
        for (int i = 0; i < programDataList.size(); i++) {
            // Stops at the first playing row, so only one flag is cleared, and the adapter is
            // notified only when such a row was found.
            if (programDataList.get(i).isPlaying()) {
                programDataList.get(i).setPlaying(false);
                showAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
