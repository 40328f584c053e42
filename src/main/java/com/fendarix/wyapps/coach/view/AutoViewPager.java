/*
 * A ViewPager that moves forward one page every three seconds. A scheduler with one daemon thread
 * fires AutoScrollTask at a fixed rate. The task only posts scrollRunnable to a Handler, so
 * scrollToNext and setCurrentItem run on that handler's looper. A touch pauses scrolling on down
 * and resumes it on up. Detaching cancels scrolling and remembers whether it was running, so
 * attaching again can restart it. Indicator and subtitle access goes through an
 * AutoScrollViewPager parent, and several methods cast getAdapter() to BaseViewPagerAdapter, so
 * that adapter must be set before scrolling starts.
 */
package com.fendarix.wyapps.coach.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AutoViewPager extends ViewPager {
    public boolean autoScrolling;
    /**
     * One worker thread. PoolThreadFactory marks it as a daemon, so it does not keep the process
     * alive.
     */
    public final ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1, new PoolThreadFactory());
    /**
     * Handle to the current repeating task; null when no task is scheduled.
     */
    public ScheduledFuture<?> scheduledTask = null;
    public int currentPosition;
    /**
     * Set on detach when scrolling was active, and cleared by the next attach that restarts it.
     */
    private boolean resumeOnAttach;

    public static final class PoolThreadFactory implements ThreadFactory {

        @Override public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Returns null unless the parent is an AutoScrollViewPager. The adapter checks for null before
     * binding a title.
     */
    public TextView getSubTitle () {
        TextView textView = null;
        if(getParent() instanceof AutoScrollViewPager) {
            AutoScrollViewPager parent = (AutoScrollViewPager) getParent();
            textView = parent.getSubTitle();
        }
        return textView;
    }

    // 停止自动滚动
    public void stopScroll() {
        cancelScroll();
    }

    public void updateIndicator(int position) {
        if(getParent() == null) {
            return;
        }
        if (getParent() instanceof AutoScrollViewPager) {
            AutoScrollViewPager parent = (AutoScrollViewPager) getParent();
            parent.selectPoint(position);
        }
    }

    // 开始自动滚动
    public void resumeAutoScroll() {
        restartAutoScroll();
    }

    // 是否正在自动滚动
    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    // 滚动到下一个
    public final void scrollToNext() {
        // With 3 items the adapter starts at page 1073741823. The next page is 1073741824, and
        // 1073741824 % 3 = 1, so the second dot lights up. The wrap to 0 applies only at page
        // Integer.MAX_VALUE - 1.
        currentPosition = getCurrentItem();
        if (currentPosition == getAdapter().getCount() - 1) {//最后一个位置的时候，跳转至到第一个位置
            currentPosition = 0;
        } else {//自动加1
            currentPosition ++;
        }
        setCurrentItem(currentPosition);
        // Turns the virtual page number back into a real item index for the dots.
        this.updateIndicator(currentPosition % ((BaseViewPagerAdapter) getAdapter()).getItemCount());
    }

    // 重启自动滚动
    public void restartAutoScroll() {
        // With no items there is nothing to scroll, so no task is started.
        if(((BaseViewPagerAdapter)getAdapter()).getItemCount() == 0) {
            return;
        }
        // Cancelling first keeps at most one repeating task scheduled.
        cancelScroll();
        startAutoScroll();
    }

    // 启动自动滚动
    public final void startAutoScroll() {
        this.autoScrolling = true;
        // The first step comes after 3 seconds, then every 3 seconds from start to start. Each
        // restart therefore delays the next step by the full 3 seconds.
        scheduledTask = scheduler.scheduleAtFixedRate(new AutoScrollTask(), 3, 3, TimeUnit.SECONDS);
    }

    // 取消自动滚动
    public void cancelScroll() {
        this.autoScrolling = false;
        if (scheduledTask != null) {
            // cancel(true) may interrupt a running task. A scroll the task has already posted is
            // removed separately in onDetachedFromWindow.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }

    // 显示点个数
    public void showPoints(int pointsCount) {
        drawPoints(pointsCount, 0);
    }

    /**
     * Does nothing when the parent is not an AutoScrollViewPager.
     */
    public void drawPoints(int pointsCount, int currentItem) {
        if(getParent() instanceof AutoScrollViewPager) {
            AutoScrollViewPager parent = (AutoScrollViewPager) getParent();
            parent.drawPoints(pointsCount, currentItem);
        }
    }

    // 绑定adapter
    public void attachAdapter(AutoViewPager viewPager, BaseViewPagerAdapter adapter) {
        // The adapter does the binding: it stores this pager, sets itself as adapter and page
        // listener, and jumps to the middle page.
        adapter.bindViewPager(viewPager, adapter);
    }

    public ScrollHandler handler = new ScrollHandler();
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
        }
    };

    public class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the scheduler thread, so it only posts. The page change itself runs on the
            // handler's looper.
            handler.post(scrollRunnable);
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * view.
     */
    public static final class ScrollHandler extends Handler {}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pauses on ACTION_DOWN here, because interception sees the down event even when a child
        // page handles the touch. The matching resume is in onTouchEvent.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            cancelScroll();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            resumeAutoScroll();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            restartAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saves the running state before cancelScroll sets autoScrolling to false. The reverse
        // order would always store false.
        resumeOnAttach = autoScrolling;
        cancelScroll();
        // Drops a scroll step that was posted but has not yet run, so no page change happens after
        // detaching.
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    public AutoViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AutoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
