/*
 * Radio details fragment that sets the inherited isUIVisible flag to true before its parent's
 * onActivityCreated runs.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 广播非懒加载版本显示界面
 */
public class RadioShowNoLazyFragment extends RadioDetailsNewFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isUIVisible = true;
        super.onActivityCreated(savedInstanceState);
    }
}
