// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler (library not
// served by any registry): the chart's size and the content rectangle inside its offsets.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Holds only the content rectangle, with no touch matrix, so it never zooms or pans as the
 * library's handler does.
 */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public void setChartDimens(float width, float height, float offsetLeft, float offsetTop,
                               float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, width - offsetRight, height - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }

    public float offsetLeft() {
        return contentRect.left;
    }

    /** The stand-in draws without zoom, so it is always fully zoomed out. */
    public boolean isFullyZoomedOutX() {
        return true;
    }
}
