/*
 * Delays loadLazyData until the fragment has had its activity created and has been marked visible
 * through setUserVisibleHint. Whichever of the two arrives second triggers the load.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tenma.ventures.base.TMFragment;

public abstract class LazyFragment extends TMFragment {
    /**
     * fragment状态
     */
    protected boolean isUIVisible = false;
    private boolean isActivityCreated = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        lazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyInit();
        } else {
            isUIVisible = false;
        }
    }

    private void lazyInit() {
        if (isActivityCreated && isUIVisible) {
            loadLazyData();
            // Clearing both flags makes the load run once. It runs again only after
            // onActivityCreated runs again and the fragment is shown again.
            isActivityCreated = false;
            isUIVisible = false;
        }
    }

    protected abstract void loadLazyData();
}
