/*
 * ListView that plays a vertical slide whenever setVisibility actually changes its visibility. The
 * new visibility is applied first and the animation is then started on top of it. Hiding a list
 * that has never been laid out skips the animation.
 */
package com.fendarix.wyapps.coach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * ListView that slides up into place when it is shown and slides down out of sight when it is
 * hidden, as the drill screens do with their list of deduction points.
 */
public class SlideListView extends ListView {

    private static final long SLIDE_MILLIS = 250;

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        // The old value has to be read before super changes it, to tell whether anything changed.
        int old = getVisibility();
        super.setVisibility(visibility);
        // Nothing is animated when the visibility stays the same, or when a list with no height is
        // hidden, since it has nothing to slide.
        if (old == visibility || getHeight() == 0 && visibility != View.VISIBLE) {
            return;
        }
        // A shown list rises from its own height below its place. If it has not been measured yet,
        // it starts 200 pixels below. A hidden list slides down by its own height.
        TranslateAnimation slide = visibility == View.VISIBLE
                ? new TranslateAnimation(0, 0, getHeight() == 0 ? 200 : getHeight(), 0)
                : new TranslateAnimation(0, 0, 0, getHeight());
        slide.setDuration(SLIDE_MILLIS);
        startAnimation(slide);
    }
}
