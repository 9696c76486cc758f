/*
 * Shows a TV channel list with pull-to-refresh, loaded page by page from the Api service. The view
 * is inflated once and kept, so the setup in onViewCreated runs only on that first build, and the
 * lazy-load hook then starts an automatic refresh. A refresh resets mPage to 1 and reloads.
 * Load-more requests the current mPage, and each non-empty page is appended to tvShowList and
 * advances mPage.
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
import com.ixnevex.tvlive2.adapter.TvHomeAdapter;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.network.Api;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TvShowFragment extends LazyFragment {


    /**
     * Next page to request; starts at 1 and grows only after a non-empty page arrives.
     */
    private int mPage = 1;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    /**
     * True when onCreateView inflated a new root, false when the cached root view is reused.
     */
    private boolean needBuild;
    private TvHomeAdapter adapter;
    private View rootView;
    private Disposables disposables = new Disposables();
    private List<TvShowData.ListBean> tvShowList = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        needBuild = rootView == null;
        if (needBuild){
            rootView = inflater.inflate(R.layout.tvlive2_layout_tv_or_radio, container, false);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!needBuild) {
            return;
        }
        // The layout's root must itself be the RefreshLayout, because the view is cast directly.
        mRefreshLayout = (RefreshLayout) view;
        mRecycler = view.findViewById(R.id.recyclerView);
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
         adapter = new TvHomeAdapter();
        mRecycler.setAdapter(adapter);
        initRefreshAndLoad(view.getContext());//加载
    }

    private void initRefreshAndLoad(Context context) {
        //设置上拉拉下拉刷新
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        //设置底部高度
        mRefreshLayout.setFooterHeight(80f);
        //关闭自动加载更多
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        //刷新和加载时内容仍可操作
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);

        // Pulling down starts again from page 1; the success handler then clears the old items.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });
        //滑动加载
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());


    }

    private void loadData() {
        Disposable disposable = Api.getInstance().service.getTvList(mPage, "", 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvListData -> {
                    // A missing or empty page stops the spinner; on a later page it also marks
                    // that no more data exists.
                    if (tvListData.data.list == null || tvListData.data.list.isEmpty()) {
                        //没有数据
                        if (mPage == 1) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        return;
                    }
                    if (mPage == 1) {
                        //刷新
                        tvShowList.clear();
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    tvShowList.addAll(tvListData.data.list);
                    // The adapter receives the whole accumulated list each time, not just the new
                    // page.
                    adapter.addList(tvShowList);

                    // Example: a refresh fetches page 1 and sets mPage to 2; the next load-more
                    // fetches page 2 and sets it to 3.
                    mPage++;
                }, throwable -> {
                    // On error mPage is unchanged, so the next attempt requests the same page
                    // again.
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
    protected void loadLazyData() {
        // Refreshes on the first build, or when the adapter exists but is empty; && binds tighter
        // than ||.
        if(needBuild || adapter != null && adapter.getItemCount() <= 0){
            mRefreshLayout.autoRefresh();
        }

    }


    @Override
    public void onDetach() {
        // Clears the subscriptions that loadData collected before the fragment detaches.
        disposables.clear();
        super.onDetach();
    }
}
