// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (library not served by any
// registry): a layout around one scrolling child (its first) that runs the refresh listener when
// the user pulls down at the child's top and the load-more listener when he pulls up at its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import unnamed.LoadMoreListener;
import unnamed.RefreshLayoutApi;
import unnamed.RefreshListener;

/**
 * Draws no header or footer, unlike the library: only the first child moves, and a release past
 * the trigger starts the listeners.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayoutApi {

    private final int touchSlop;
    /** How far (px) the content must be pulled to start a refresh or load-more. */
    private final float trigger;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayoutApi setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayoutApi setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayoutApi finishRefresh() {
        // Clears the flag at once; the library also animates its header back.
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayoutApi finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayoutApi finishLoadMoreWithNoMoreData() {
        loading = false;
        loadMoreEnabled = false;
        return this;
    }

    @Override
    public RefreshLayoutApi setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayoutApi resetNoMoreData() {
        // Also undoes setEnableLoadMore(false), as both share one flag; in SmartRefreshLayout the
        // no-more-data state is kept apart from that switch.
        loadMoreEnabled = true;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Which pull a move of dy starts: 1 refresh, -1 load-more, 0 none. */
    private int pullFor(float dy) {
        View content = content();
        if (content == null || refreshing || loading || Math.abs(dy) < touchSlop) {
            return 0;
        }
        if (dy > 0 && refreshListener != null && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && loadMoreListener != null && loadMoreEnabled && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0) {
            pull = pullFor(ev.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    pull = pullFor(dy);
                }
                if (pull != 0 && content != null) {
                    // The content follows the finger at half speed, only in the pulled direction.
                    content.setTranslationY(pull > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                boolean reached = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy / 2) >= trigger;
                int done = pull;
                pull = 0;
                if (reached && done > 0) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else if (reached && done < 0) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
