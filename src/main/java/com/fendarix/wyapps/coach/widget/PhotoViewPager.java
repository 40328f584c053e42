/*
 * ViewPager for photo pages that guards touch interception against pointer errors raised during
 * multi-touch. Every other part of the paging behaviour is inherited unchanged.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of zoomable photos. A pinch that lifts one finger can leave the pager with a pointer
 * index it no longer has; that event is dropped instead of ending the activity.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
