/*
 * Shows a paged radio station list in a RecyclerView wrapped by a pull-to-refresh layout. The view
 * is inflated once and reused, so the setup in onViewCreated runs only after a fresh inflate.
 * Pull-down resets mPage to 1 and pull-up keeps it, and both call loadData. loadData requests that
 * page off the main thread, merges the result into radioList and hands the whole list to the
 * adapter. loadLazyData starts the first load through autoRefresh, and onDetach clears the pending
 * requests.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.adapter.RadioAdapter;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.network.Api;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播电台列表
 */
public class RadioFragment extends LazyFragment {

    /**
     * Next page to request. It only advances after a page that returned items, so a failed or
     * empty load asks for the same number again.
     */
    private int mPage = 1;              // 请求数据页数
    /**
     * True when onCreateView had to inflate and false when the kept rootView is returned again;
     * onViewCreated and loadLazyData both read it.
     */
    private boolean needBuild;
    private View rootView;              // fragment主布局
    private RecyclerView mRecycler;     // 列表
    private RadioAdapter adapter;       // recycler的Adapter
    private RefreshLayout mRefreshLayout;       // 刷新加载控件
    private Disposables disposables = new Disposables();
    private List<RadioTvData.ListBean> radioList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives the view hierarchy, so a recreated view returns the same inflated tree
        // and keeps its adapter and list instead of building them again.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.tvlive2_layout_tv_or_radio, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!needBuild) return;
        // The layout's root must itself implement RefreshLayout, or this cast throws.
        mRefreshLayout = (RefreshLayout) view;
        mRecycler = view.findViewById(R.id.recyclerView);
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RadioAdapter();
        mRecycler.setAdapter(adapter);
        // 上拉加载、下拉刷新初始化
        initRefreshAndLoad(view.getContext());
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
        Disposable disposable = Api.getInstance().service.radioList(mPage, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioTvData -> {
                    // A missing or empty list ends the running gesture without touching radioList;
                    // on page 2 or later it also marks the footer as having no more data.
                    if (radioTvData.data.list == null || radioTvData.data.list.isEmpty()) {
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    } else {
                        if (mPage == 1) {
                            // Page 1 replaces the old contents. For example, after three pages of
                            // 20 items a refresh clears the 60 items, adds the new 20 and sets
                            // mPage to 2.
                            radioList.clear();
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        radioList.addAll(radioTvData.data.list);
                        // The full accumulated list goes to the adapter each time, not just the
                        // new page.
                        adapter.addList(radioList);
                        mPage++;
                    }
                }, throwable -> {
                    // mPage still holds the page that failed, so it decides which gesture to end,
                    // and false reports the failure.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * The && binds first, so this reloads on a fresh inflate, or on a reused view whose adapter is
     * empty.
     */
    @Override
    protected void loadLazyData() {
        // 如果needBuild为true，或者没有数据的时候就请求数据
        if (needBuild || adapter != null && adapter.getItemCount() <= 0) {
            // 自动刷新
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDetach() {
        // Every request is added to disposables, so all of them are cleared here before the
        // fragment leaves its activity.
        disposables.clear();
        super.onDetach();
    }
}
