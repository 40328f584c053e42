/*
 * ViewPager with a switch for finger swiping. When the switch is off, both touch entry points
 * return false, so the pager neither takes over a gesture from its pages nor scrolls itself.
 * Programmatic page changes are not affected.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off; setCurrentItem still changes the
 * page. Swiping is on until setPagingEnabled(false).
 */
public class NoSlidingLeftAndRightViewPage extends ViewPager {

    private boolean pagingEnabled = true;

    public NoSlidingLeftAndRightViewPage(Context context) {
        super(context);
    }

    public NoSlidingLeftAndRightViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every gesture to the page content, which keeps its own taps and
        // scrolls.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, the event is not consumed and is passed on to the parent views.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
