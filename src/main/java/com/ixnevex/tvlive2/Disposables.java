package com.ixnevex.tvlive2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面的网络请求集合，页面销毁时统一取消
 */
public class Disposables {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Cancels every request added so far; the set can be added to again afterwards.
     */
    public void clear() {
        disposables.clear();
    }
}
