/*
 * Nothing here animates, unlike the library: the content and the header or footer jump to each new
 * offset at once, and a finished refresh or load collapses immediately rather than after a short
 * pause.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served here). Its first child is the content. Pulling
 * the content down past the header's height, while nothing in it can scroll up, starts a refresh;
 * pulling it up past the footer's height at the end starts a load-more, unless load-more is off or
 * there is no more data; with auto load-more, scrolling the content to its end starts one too.
 * autoRefresh starts a refresh, and the finish calls end them.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private View content;
    /**
     * Stays null until setRefreshHeader is called, so the gap a pull opens stays empty; the
     * library puts in a default header when none is set.
     */
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private int headerHeight;
    private int footerHeight;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableScrollContentWhenLoaded = true;
    private boolean disableContentWhenRefresh;
    private boolean disableContentWhenLoading;
    private boolean noMoreData;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(60);
        getViewTreeObserver().addOnScrollChangedListener(this::autoLoadMore);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        this.header = replace(this.header, header, headerHeight, Gravity.TOP);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        this.footer = replace(this.footer, footer, footerHeight, Gravity.BOTTOM);
        footer.onStateChanged(state, noMoreData);
        return this;
    }

    private <T extends View> T replace(View old, T view, int height, int gravity) {
        if (content == null) {
            content = getChildAt(0);
        }
        removeView(old);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        view.setVisibility(INVISIBLE);
        return view;
    }

    @Override
    public RefreshLayout setFooterHeight(float heightDp) {
        footerHeight = dp(heightDp);
        if (footer != null) {
            footer.getLayoutParams().height = footerHeight;
            footer.requestLayout();
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    /** Starts a refresh on the next turn of the main loop, as the header's animation would. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        handler.post(() -> {
            if (state == RefreshState.None) {
                startRefresh();
            }
        });
        return true;
    }

    private void startRefresh() {
        noMoreData = false;
        move(headerHeight, RefreshState.Refreshing);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        move(-footerHeight, RefreshState.Loading);
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(this);
        }
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && state == RefreshState.None;
    }

    private void autoLoadMore() {
        if (enableAutoLoadMore && canLoadMore() && content != null && canScroll(content, -1) && !canScroll(content, 1)) {
            startLoadMore();
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing && header != null) {
            header.onStateChanged(RefreshState.None, success);
        }
        // The header's finished or failed text is set just above and hidden again by this call, so
        // it is never seen, where the library keeps it on screen briefly before collapsing.
        move(0, RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        move(0, RefreshState.None);
        if (success && enableScrollContentWhenLoaded && content != null) {
            content.scrollBy(0, footerHeight);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        move(0, RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (state == RefreshState.None) {
            move(0, RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /** Shifts the content by offset pixels and shows the header or footer in the gap. */
    private void move(float offset, RefreshState newState) {
        state = newState;
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            if (offset > 0) {
                header.onStateChanged(newState, true);
            }
        }
        if (footer != null) {
            footer.setVisibility(offset < 0 || noMoreData ? VISIBLE : INVISIBLE);
            footer.onStateChanged(newState, noMoreData);
        }
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == VISIBLE && canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ((state == RefreshState.Refreshing && disableContentWhenRefresh)
                || (state == RefreshState.Loading && disableContentWhenLoading)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None && content != null) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && enableRefresh && !canScroll(content, -1)) {
                return true;
            }
            return dy < -touchSlop && canLoadMore() && !canScroll(content, 1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - downY) / 2;
                if (dy > 0 && enableRefresh && state != RefreshState.Refreshing && state != RefreshState.Loading) {
                    move(dy, dy >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (dy < 0 && enableLoadMore && !noMoreData && state != RefreshState.Refreshing && state != RefreshState.Loading) {
                    move(dy, -dy >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else if (state != RefreshState.Refreshing && state != RefreshState.Loading) {
                    move(0, RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
