/*
 * A LineChart that settles touch conflicts with a scrolling parent such as a ViewPager.
 * dispatchTouchEvent tells the parent not to intercept on every event. onTouchEvent records where
 * the gesture went down. When the chart is zoomed and moved sideways by more than 5 px, it keeps
 * the parent out. A vertical move of more than 30 raw px gives the gesture back to the parent.
 */
package com.fendarix.wyapps.coach.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class LineChartInViewPager extends LineChart {
    public PointF lastDown = new PointF();
    public float lastY;

    public LineChartInViewPager(Context context) {
        super(context);
    }

    public LineChartInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartInViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event before onTouchEvent, so the parent is blocked from the start of
        // each gesture until the vertical check in onTouchEvent releases it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //保存down事件下的x y
                lastDown.x = event.getX();
                lastDown.y = event.getY();

                // Raw screen Y is used, so the 30 px vertical threshold does not depend on where
                // the chart sits on screen.
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //放大状态下横向移动时禁止父控件拦截
                if (getScaleX() > 1) {
                    float offsetX = Math.abs(event.getX() - lastDown.x);
                    if (offsetX > 5)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }

                //y轴移动不消耗事件
                float y = Math.abs(event.getRawY() - lastY);
                // A vertical move of more than 30 raw px since the down position hands the gesture
                // back to the parent, and the event is not consumed.
                if (y > 30) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }
}
