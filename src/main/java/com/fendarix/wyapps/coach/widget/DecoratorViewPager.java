/*
 * ViewPager for use inside a scrolling parent. Dispatch, intercept and touch handling each ask the
 * parent set through setNestedpParent not to intercept. Interception sums absolute movement since
 * ACTION_DOWN and claims gestures that are mostly horizontal.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class DecoratorViewPager extends ViewPager {
    /**
     * Optional; while it is null, no parent is asked to stop intercepting.
     */
    public ViewGroup nestedParent;
    public float lastX;
    public float lastY;
    /**
     * Cumulative absolute distances since the last ACTION_DOWN, compared on every move.
     */
    public float totalDx;
    public float totalDy;

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedpParent(ViewGroup listView) {
        this.nestedParent = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.nestedParent != null) {
            this.nestedParent.requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting the totals makes each gesture be judged on its own.
                totalDx = 0;
                totalDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x =  event.getX();
                float y = event.getY();
                // Summing absolute steps counts back-and-forth motion too; moves of +10 then -10
                // in x give a totalDx of 20.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Mostly horizontal movement: the pager takes the gesture
                if (totalDx > totalDy) {
                    // Passes the event to onTouchEvent directly, so the pager starts scrolling on
                    // this same move.
                    onTouchEvent(event);
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.nestedParent != null) {
            this.nestedParent.requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.nestedParent != null) {
            this.nestedParent.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(event);
    }
}
