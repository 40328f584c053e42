/*
 * ScrollView that passes every scroll change to one ScrollViewListener. The listener gets the new
 * and old offsets together with the view, so a single listener can serve several scroll views.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each change of its scroll position to a ScrollViewListener.
 */
public class MyScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Only one listener is held; setting another replaces it, and null turns reporting off.
     */
    private ScrollViewListener scrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // This fires for every offset change, whether it comes from a drag, a fling or a call
            // to scrollTo.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
