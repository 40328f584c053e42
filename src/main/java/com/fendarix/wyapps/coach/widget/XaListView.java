package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more. The header is row
 * 0 of the list. Pulling the first row down past the header height and letting go calls
 * PullListener.onRefresh; reaching the footer (scrolling to it or tapping it) calls onLoadMore.
 * stopRefresh/stopLoadMore put the header and footer back.
 */
public class XaListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Callbacks of the list: onRefresh for a pull down, onLoadMore for the end of the list.
     */
    public interface PullListener {
        void onRefresh();

        void onLoadMore();
    }

    /** PullListener under the names some screens use. */
    public interface XListViewListener extends PullListener {
    }

    public interface IXListViewListener extends PullListener {
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_NO_MORE = 3;
    private static final float PULL_RATIO = 1.8f;

    private PullListener listener;
    private final LinearLayout headerView;
    private final TextView headerText;
    private final TextView headerTime;
    private final LinearLayout footerView;
    private final TextView footerText;
    private final int headerHeight;
    private int headerState = STATE_NORMAL;
    private int footerState = STATE_NORMAL;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean footerShown = true;
    private boolean footerClickable = true;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;

    public XaListView(Context context) {
        this(context, null);
    }

    public XaListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = dp(56);
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerText = newText(context, 14, Color.DKGRAY);
        headerTime = newText(context, 11, Color.GRAY);
        headerView.addView(headerText);
        headerView.addView(headerTime);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerText = newText(context, 14, Color.DKGRAY);
        footerText.setPadding(0, dp(12), 0, dp(12));
        footerView.addView(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerClickable) {
                    startLoadMore();
                }
            }
        });
        setHeaderState(STATE_NORMAL);
        setFooterState(STATE_NORMAL);
        super.setOnScrollListener(this);
    }

    private TextView newText(Context context, int sp, int color) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it is the last row.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setXListViewListener(PullListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loading = false;
        }
        setFooterState(STATE_NORMAL);
    }

    public void enableLoadMore() {
        setPullLoadEnable(true);
    }

    public void disableLoadMore() {
        setPullLoadEnable(false);
    }

    public void enablePullLoad() {
        setPullLoadEnable(true);
    }

    public void disablePullLoad() {
        setPullLoadEnable(false);
    }

    public void enableFooter() {
        setPullLoadEnable(true);
    }

    public void disableFooter() {
        setPullLoadEnable(false);
    }

    /** The footer row stays but a tap on it no longer loads. */
    public void disableFooterClick() {
        footerClickable = false;
        footerView.setClickable(false);
    }

    public void enableFooterClick() {
        footerClickable = true;
        footerView.setClickable(true);
    }

    public void showFooter() {
        footerShown = true;
        updateFooter();
    }

    public void hideFooter() {
        footerShown = false;
        updateFooter();
    }

    public void showLoadMore() {
        showFooter();
    }

    public void hideLoadMore() {
        hideFooter();
    }

    public void showFooterView() {
        showFooter();
    }

    public void hideFooterView() {
        hideFooter();
    }

    public void showLoadMoreFooter() {
        showFooter();
    }

    public void hideLoadMoreFooter() {
        hideFooter();
    }

    /** The footer says that every row is loaded; it no longer loads on scroll or tap. */
    public void showNoMoreData() {
        loading = false;
        footerShown = true;
        setFooterState(STATE_NO_MORE);
    }

    /** Back to the normal footer after a load, shown and ready to load again. */
    public void resetFooter() {
        loading = false;
        footerShown = true;
        setFooterState(STATE_NORMAL);
    }

    /** Puts header and footer in their first state before the rows arrive. */
    public void prepare() {
        refreshing = false;
        loading = false;
        setHeaderHeight(0);
        setHeaderState(STATE_NORMAL);
        setFooterState(STATE_NORMAL);
    }

    /** Collapses the header to its first state. */
    public void initHeader() {
        refreshing = false;
        setHeaderHeight(0);
        setHeaderState(STATE_NORMAL);
    }

    /** Shows the header as refreshing and calls onRefresh as a pull would. */
    public void autoRefresh() {
        setSelection(0);
        setHeaderHeight(headerHeight);
        startRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        setHeaderState(STATE_NORMAL);
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            if (footerState == STATE_LOADING) {
                setFooterState(STATE_NORMAL);
            }
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time == null ? "" : "最近更新：" + time);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderState(STATE_LOADING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || !footerShown || loading || footerState == STATE_NO_MORE) {
            return;
        }
        loading = true;
        setFooterState(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        headerState = state;
        if (state == STATE_READY) {
            headerText.setText("松开刷新数据");
        } else if (state == STATE_LOADING) {
            headerText.setText("正在加载...");
        } else {
            headerText.setText("下拉刷新");
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        if (state == STATE_LOADING) {
            footerText.setText("正在加载...");
        } else if (state == STATE_NO_MORE) {
            footerText.setText("没有更多数据了");
        } else {
            footerText.setText("查看更多");
        }
        updateFooter();
    }

    private void updateFooter() {
        boolean visible = pullLoadEnable && footerShown;
        footerText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerView.getHeight() > 0 || deltaY > 0)) {
                    int height = headerView.getLayoutParams().height + (int) (deltaY / PULL_RATIO);
                    setHeaderHeight(height);
                    setHeaderState(height > headerHeight ? STATE_READY : STATE_NORMAL);
                    setSelection(0);
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && headerState == STATE_READY) {
                    setHeaderHeight(headerHeight);
                    startRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                    setHeaderState(STATE_NORMAL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer row coming into view counts as reaching the end. Rows of a list that fits
        // the screen need a tap on the footer instead.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem > 0) {
            startLoadMore();
        }
    }
}
