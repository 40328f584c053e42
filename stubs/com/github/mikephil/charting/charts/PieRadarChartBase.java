// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieRadarChartBase (library not
// served by any registry): the round charts' centre, radius and angle of a touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected float rotationAngle = 270f;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getRadius() {
        return Math.min(viewPortHandler.contentWidth(), viewPortHandler.contentHeight()) / 2f;
    }

    public float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - viewPortHandler.getContentRect().centerX(),
                y - viewPortHandler.getContentRect().centerY());
    }

    /** The angle of the point around the centre, from the rotation angle, clockwise, 0..360. */
    public float getAngleForPoint(float x, float y) {
        // The rotation is subtracted here, so getIndexForAngle receives an angle that is already
        // relative to it. In the library, this angle is measured from north without the rotation,
        // and getIndexForAngle subtracts the rotation itself.
        double angle = Math.toDegrees(Math.atan2(y - viewPortHandler.getContentRect().centerY(),
                x - viewPortHandler.getContentRect().centerX()));
        float a = (float) ((angle - rotationAngle) % 360);
        return a < 0 ? a + 360 : a;
    }

    /** The index of the entry drawn at the angle (from the rotation angle), or -1. */
    public abstract int getIndexForAngle(float angle);

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (distanceToCenter(x, y) > getRadius()) {
            return null;
        }
        int index = getIndexForAngle(getAngleForPoint(x, y));
        IDataSet<? extends Entry> set = data.getDataSetByIndex(0);
        if (set == null || index < 0 || index >= set.getEntryCount()) {
            return null;
        }
        Entry e = set.getEntryForIndex(index);
        return new Highlight(e.getX(), e.getY(), x, y, 0, set.getAxisDependency());
    }
}
