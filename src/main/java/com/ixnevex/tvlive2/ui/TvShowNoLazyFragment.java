/*
 * Sets the inherited isUIVisible to true before the parent's onActivityCreated runs, so that call
 * already sees it set.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class TvShowNoLazyFragment extends TvShowDetailsFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        //初始化时设置页面可以加载数据
        isUIVisible = true;
        super.onActivityCreated(savedInstanceState);
    }

}
