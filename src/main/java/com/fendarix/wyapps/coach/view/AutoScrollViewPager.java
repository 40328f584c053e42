/*
 * Lays an auto-advancing pager out with a bottom-aligned strip that holds a subtitle and a row of
 * dot indicators. The constructor reads one styled attribute to choose the strip layout, then
 * setupViews adds the pager and the strip as children. The inner AutoViewPager finds this view
 * through getParent() and calls drawPoints and selectPoint, so the dots follow the page.
 * setAdapter passes the adapter on to the pager, which binds it.
 */
package com.fendarix.wyapps.coach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendarix.wyapps.coach.R;

public class AutoScrollViewPager extends RelativeLayout {
    public View pointView;
    public AutoViewPager viewPager;
    public TextView subTitle;
    public LinearLayout pointLayout;
    public Context context;

    /**
     * Rebuilds the dot row from scratch: it removes every dot, then adds pointsCount dots of 20x20
     * pixels with an 8-pixel left margin and highlights the one whose index equals currentItem. If
     * currentItem is outside 0..pointsCount-1, every dot stays gray. pointLayout is assigned only
     * when pointView was inflated, so this depends on setupViews having found it.
     */
    public void drawPoints(int pointsCount, int currentItem) {
        pointLayout.removeAllViews();
        for(int i=0; i<pointsCount; i++) {
            ImageView point = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 8;
            point.setLayoutParams(params);
            if(i==currentItem) {
                point.setBackgroundResource(R.drawable.view_pager_point_current);
            } else {
                point.setBackgroundResource(R.drawable.view_pager_point_gray);
            }
            pointLayout.addView(point);
        }
    }

    public void stopAutoScroll() {
        if(viewPager != null) {
            viewPager.stopScroll();
        }
    }

    /**
     * Recolors the existing dots in place instead of rebuilding them, so drawPoints must have run
     * first. The cast holds because drawPoints adds only ImageViews. With 4 dots and position 2,
     * the third dot becomes current and the other three turn gray.
     */
    public void selectPoint(int position) {
        int childCount = pointLayout.getChildCount();
        for(int i=0; i<childCount; i++) {
            ImageView point = (ImageView) pointLayout.getChildAt(i);
            if(i==position) {
                point.setBackgroundResource(R.drawable.view_pager_point_current);
            } else {
                point.setBackgroundResource(R.drawable.view_pager_point_gray);
            }
        }
    }

    public TextView getSubTitle () {
        return subTitle;
    }

    public AutoViewPager getViewPager() {
        return viewPager;
    }

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 of the styleable holds the placement string that chooses the strip layout.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollViewPager, defStyleAttr, 0);
        String type = ta.getString(0);
        if(type == null) {
            type = "center";
        }
        // "right" selects the right-aligned strip. Any other value, including the "center" filled
        // in for a missing attribute, falls through to the centered strip.
        switch(type) {
            case "right":
                pointView = LayoutInflater.from(context).inflate(R.layout.point_right_text, null);
                break;
            case "center":
            default:
                pointView = LayoutInflater.from(context).inflate(R.layout.point_center_text, null);
        }
        // The placement has already been copied out as a String, so the TypedArray can be released
        // before the views are built.
        ta.recycle();
        // Must run after pointView is chosen, because setupViews adds the strip only when
        // pointView is non-null.
        setupViews(context);
    }

    /**
     * viewPager is created in setupViews during construction, so the null check matters only if
     * that field is cleared later.
     */
    public void setAdapter(BaseViewPagerAdapter adapter) {
        if(viewPager != null) {
            viewPager.attachAdapter(viewPager, adapter);
        }
    }

    /**
     * Keeps the context because drawPoints creates new dot views from it.
     */
    public final void setupViews(Context context) {
        // 添加viewpager
        this.context = context;
        viewPager = new AutoViewPager(context);
        // The pager is added before the strip, so the strip is the later child and draws on top of
        // the pages.
        addView(viewPager);

        if(pointView != null) {
            // 显示文字
            subTitle = pointView.findViewById(R.id.subTitle);
            // 显示小点点
            pointLayout = pointView.findViewById(R.id.pointLayout);

            // Wrap-content parameters aligned to the parent's bottom keep the subtitle and dots on
            // the pager's lower edge.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            pointView.setLayoutParams(params);
            addView(pointView);
        }
    }
}
