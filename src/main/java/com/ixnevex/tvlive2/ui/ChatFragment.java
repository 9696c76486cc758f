/*
 * Shows the comments for one TV or radio channel in a pull-to-refresh list and polls for new ones
 * every 20 seconds while the fragment is resumed. Pull-to-refresh, the automatic refresh at setup
 * and the timer all end in loadData. loadData asks ApiService.getCommList for the channel id and
 * the current createTime. createTime stays empty until the first timer tick, and each tick sets it
 * to the current Unix time in seconds. Results are appended to commList only if their common_id is
 * not already in recordList, which is then reset to match commList.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.tvlive2.adapter.ChatAdapter;
import com.ixnevex.tvlive2.data.CommListData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.view.LinearSpaceItemDecoration;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends Fragment {
    private View rootView;
    private boolean needBuild;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private ChatAdapter chatAdapter;

    private List<CommListData> commList = new ArrayList<>();
    private Disposables disposables = new Disposables();
    private String createTime = "";

    private int tvShowId;
    private List<CommListData> recordList = new ArrayList<>();

    public static ChatFragment newInstance(int tvId) {
        Bundle args = new Bundle();
        args.putInt("radio_tv_id", tvId);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so if onCreateView runs again for the same fragment it
        // returns that view and onViewCreated skips setup. Running setup again would add a second
        // item decoration and replace the adapter.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tvlive2_chat_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!needBuild) {
            return;
        }
        mRecycler = view.findViewById(R.id.recycler_chat);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(layoutManager);
        LinearSpaceItemDecoration lineDecoration = new LinearSpaceItemDecoration(getActivity(), LinearSpaceItemDecoration.VERTICAL_LIST, 16, 0);
        mRecycler.addItemDecoration(lineDecoration);


        Bundle arguments = getArguments();
        // Without arguments tvShowId stays 0 and requests are sent for id 0.
        if (arguments != null) {
            tvShowId = arguments.getInt("radio_tv_id");
        }

        initRefreshAndLoad(view.getContext());

        chatAdapter = new ChatAdapter();
        mRecycler.setAdapter(chatAdapter);

        // Fires the refresh listener, so the first load sends an empty createTime.
        mRefreshLayout.autoRefresh();
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        ClassicsFooter footer = new ClassicsFooter(context);
        mRefreshLayout.setRefreshFooter(footer);
        mRefreshLayout.setFooterHeight(80);//Footer标准高度（显示上拉高度>=标准高度 触发加载动作）

        mRefreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        //内容跟随偏移
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        // Pull-to-refresh reuses whatever createTime the last timer tick left; it does not reset
        // it to empty.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadData();
        });
        // With load-more off, refresh is the only gesture that loads data.
        mRefreshLayout.setEnableLoadMore(false);
    }

    private void loadData() {
        // The request runs on an io thread and the result is delivered on the main thread. This is
        // required because the callback touches views and changes commList and recordList.
        Disposable disposable = Api.getInstance().service.getCommList(tvShowId, createTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // An empty or missing list only stops the refresh animation and leaves both
                    // lists as they were.
                    if (data.commData == null || data.commData.commDataList == null || data.commData.commDataList.isEmpty()) {
                        mRefreshLayout.finishRefresh();
                        return;
                    }
                    mRefreshLayout.finishRefresh();

                    // 只添加之前没有记录过的评论
                    for (CommListData commListData : data.commData.commDataList) {
                        // Duplicates are checked by common_id. For example, after a first load of
                        // ids 1 and 2, a second response with ids 2 and 3 adds only 3, leaving
                        // commList as 1, 2, 3.
                        boolean contain = false;
                        for (CommListData recorded : recordList) {
                            if (commListData.common_id == recorded.common_id) {
                                contain = true;
                                break;
                            }
                        }
                        if (!contain) {
                            commList.add(commListData);
                        }
                    }
                    // The whole accumulated commList is passed each time, not just the new
                    // entries.
                    chatAdapter.addList(commList);

                    // recordList becomes a copy of commList, so the next check compares against
                    // every comment kept so far.
                    recordList.clear();
                    recordList.addAll(commList);
                }, throwable -> {
                    // Passing false ends the refresh as failed; the error is only printed and both
                    // lists are untouched.
                    mRefreshLayout.finishRefresh(false);
                    throwable.printStackTrace();
                });
        // Stored so the clear call in onDestroyView covers this subscription.
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    /**
     * Only the id changes. Comments already in commList stay, and the new id is used from the next
     * load on.
     */
    public void changeID(int radio_tv_id) {
        tvShowId = radio_tv_id;
    }


    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and the polling
     * runnable runs there.
     */
    private Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules the first tick 20000 ms later. onPause removes the pending tick,
        // so polling stops while paused.
        handler.postDelayed(runnable, 20000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    public void refresh() {
        // Seconds since the epoch as a string; for example, 12345678 ms gives "12345".
        createTime = (System.currentTimeMillis() / 1000) + "";
        loadData();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Each tick posts the next one, so the chain continues until onPause removes the
            // pending callback.
            handler.postDelayed(this, 20000);
        }
    };
}
