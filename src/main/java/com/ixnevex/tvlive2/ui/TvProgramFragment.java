/*
 * Shows a day strip and a paged program list for one channel or station id, with pull-to-refresh
 * and load-more. Every fetch goes through loadData and uses three shared fields: mPage, showId and
 * startTime. Refreshes, day taps, date changes and changeID all reset mPage to 1 and start
 * autoRefresh, and each successful page then advances mPage. The program whose id equals
 * nowTvProgramId is flagged as playing, both when pages arrive and when notifyRecycler is called.
 * The fragment reports replay taps through its parent TvShowDetailsFragment, or else through a
 * TvRadioProgramCallBack activity.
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
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekRecyclerAdapter;
import com.ixnevex.tvlive2.data.TvProgramData;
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
 * 电视频道和广播的节目单公用fragment
 */
public class TvProgramFragment extends Fragment {

    private Context mContext;
    private View rootView;
    private RecyclerView listView;
    private RecyclerView mRecycler;
    private WeekRecyclerAdapter dayAdapter;
    public  TvShowAdapter showAdapter;
    private RefreshLayout mRefreshLayout;
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    /**
     * Holds the page that the next loadData requests. Page 1 replaces the list and later pages
     * append to it.
     */
    private int mPage = 1;
    //电视id  广播id
    private int showId;
    private Disposables disposables = new Disposables();
    private LinearLayout linear_recycler;
    private LinearLayout linear_nothing;
    private TvShowDetailsFragment detailsFragment;

    /**
     * Empty until a day is tapped, so the first loads send an empty start time to tvProgramList.
     */
    private String startTime= "";
    //正在播放的节目Id
    private int nowTvProgramId;

    private List<TvProgramData.DataBean.ListBean> programDataList= new ArrayList<>();
    /**
     * Formats only the year of a day's date; the day part of the start time comes from
     * WeekDayBean.getDay.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.CHINESE);

    /**
     * The id is stored under "radio_tv_id", which is the key onViewCreated reads back into showId.
     */
    public static TvProgramFragment newInstance(int id){

        Bundle bundle = new Bundle();
        bundle.putInt("radio_tv_id", id);
        TvProgramFragment fragment = new TvProgramFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Registered on attach and removed in onDetach, so the receiver lives exactly as long as
        // the fragment is attached.
        mContext.registerReceiver(broadCast, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tvlive2_comm_fragment,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.listview_day);
        mRecycler = view.findViewById(R.id.show_recycler);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(view.getContext());
        RecyclerView.LayoutManager dayManager = new LinearLayoutManager(view.getContext());
        mRecycler.setLayoutManager(mLayoutManager);
        listView.setLayoutManager(dayManager);

        linear_nothing = view.findViewById(R.id.linear_nothing);
        linear_recycler = view.findViewById(R.id.linear_recycler);

        // This replaces the list created at the field, and dayAdapter is built on this same
        // instance; the date-change receiver therefore refills it in place rather than assigning a
        // new list.
        weekDayList = UITools.getWeekDay();

        Bundle arguments = getArguments();

        if (arguments != null){
            showId = arguments.getInt("radio_tv_id");
        }

        // The listeners have to be set before autoRefresh, because autoRefresh runs through the
        // refresh listener to reach loadData.
        initRefreshAndLoad(view.getContext());

        dayAdapter = new WeekRecyclerAdapter(weekDayList);
        listView.setAdapter(dayAdapter);

        showAdapter = new TvShowAdapter();
        mRecycler.setAdapter(showAdapter);

        // showId and both adapters are set by this point, because the refresh it starts calls
        // loadData, which uses them.
        mRefreshLayout.autoRefresh();

        setClickListener();

        // A fragment nested in TvShowDetailsFragment lets that parent wire up item taps. Otherwise
        // an activity that implements TvRadioProgramCallBack gets the callback directly, and with
        // neither, no callback is set.
        detailsFragment = (TvShowDetailsFragment) getParentFragment();
        if (detailsFragment != null){
            detailsFragment.setItemClick();
        } else if (getActivity() instanceof TvRadioProgramCallBack) {
            // Held by an activity (TvShowActivity), which takes the replay taps itself.
            showAdapter.setTrProgramCallBack((TvRadioProgramCallBack) getActivity());
        }

    }

    private void initRefreshAndLoad(Context context) {


        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);

        // A pull-down always restarts at page 1.
        mRefreshLayout.setOnRefreshListener( it -> {
            mPage = 1;
            loadData();
        });

        // Load-more keeps the current mPage, which the last successful load already advanced.
        mRefreshLayout.setOnLoadMoreListener( it -> loadData());
    }

    private void loadData() {
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the views are changed.
        Disposable dis = Api.getInstance().service.tvProgramList(mPage, showId,startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( it -> {
                    // A null or empty result on page 1 shows the empty view. On a later page it
                    // stops load-more instead, and mPage does not advance.
                    if (it.getData() == null || it.getData().getList() == null || it.getData().getList().isEmpty()) {
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        return;
                    }

                    linear_nothing.setVisibility(View.GONE);
                    linear_recycler.setVisibility(View.VISIBLE);

                    // This has to happen before addAll, so a refresh replaces the old programs
                    // instead of appending to them.
                    if (mPage == 1) {
                        programDataList.clear();
                        mRefreshLayout.finishRefresh();
                    }else{
                        mRefreshLayout.finishLoadMore();
                    }
                    programDataList.addAll(it.getData().getList());

                    // Every accumulated item is flagged again, so the playing mark stays correct
                    // for items from earlier pages too.
                    for (int i =0;i < programDataList.size();i++){
                        if (programDataList.get(i).getTv_program_id() == nowTvProgramId){
                            programDataList.get(i).setPlaying( true);
                        }else{
                            programDataList.get(i).setPlaying(false);
                        }
                    }
                    // The whole accumulated list is passed, not only the new page.
                    showAdapter.addList(programDataList, 1);
                    // This advances only on success; after an error the same page is requested
                    // again.
                    mPage++;
                }, e -> {
                    // Passing false ends the refresh or load-more as failed, and the list keeps
                    // its earlier contents.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh(false);
                    }else{
                        mRefreshLayout.finishLoadMore(false);
                    }
                    e.printStackTrace();
                });

        disposables.add(dis);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests still in flight, so their callbacks do not touch the views of a view
        // that has been destroyed.
        disposables.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext.unregisterReceiver(broadCast);
    }

    private BroadcastReceiver broadCast = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ( Intent.ACTION_DATE_CHANGED.equals(action)){

                // The day list is rebuilt in place because dayAdapter holds this list instance.
                weekDayList.clear();
                weekDayList.addAll(UITools.getWeekDay());
                dayAdapter.notifyDataSetChanged();
                linear_recycler.setVisibility(View.VISIBLE);
                // This resets the page, but startTime keeps the last tapped day, so the reload
                // still requests that day.
                mPage = 1;
                mRefreshLayout.autoRefresh();
            }
        }
    };

    //切换节目单对应的频道
    public void changeID(int sId){

        // linear_recycler is set only in onViewCreated. Before that, the call has no effect, and
        // the id from the arguments is used.
        if (linear_recycler != null) {
            showId = sId;
            mPage = 1;
            mRefreshLayout.autoRefresh();
        }

    }

    private void setClickListener(){

        dayAdapter.setOnItemClickListener(position -> {

            //只有空闲状态才可以切换日期
            if (mRefreshLayout.getState() == RefreshState.None) {
                // Builds the four-digit year from getDate, then a dash, then getDay. It is read
                // only inside this block, which runs while the refresh layout is idle.
                startTime = dateFormat.format(weekDayList.get(position).getDate()) +"-"+ weekDayList.get(position).getDay();
                mPage = 1;
                // Only the tapped day stays checked.
                for (WeekDayBean day : weekDayList) {
                    day.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();

                linear_recycler.setVisibility(View.VISIBLE);
                mRefreshLayout.autoRefresh();
            }

        });
    }

    /**
     * 当前rv更换正在播放的id
     */
    public void notifyRecycler(int position,int nowId){
        // The id is kept so that pages loaded later flag the same program as playing.
        nowTvProgramId = nowId;

        for (TvProgramData.DataBean.ListBean bean : programDataList) {
            if (nowTvProgramId == bean.getTv_program_id()) {
                bean.setPlaying(true);
            }else{
                bean.setPlaying(false);
            }
        }

        showAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the adapter's playing id and nowTvProgramId together. Later pages then flag only
     * items whose id is 0, and already shown items keep their flags until the next refresh or
     * notifyRecycler call.
     */
    public void updatePlayShow(){
        showAdapter.setPlayShowId(0);
        nowTvProgramId = 0;
    }

}
