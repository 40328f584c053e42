// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (library not served
// by any registry): draws the slices of its one data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends PieRadarChartBase<PieData> {

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float total() {
        float sum = 0;
        IPieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getY());
        }
        return sum;
    }

    @Override
    public int getIndexForAngle(float angle) {
        float sum = total();
        if (sum == 0) {
            return -1;
        }
        IPieDataSet set = data.getDataSet();
        float end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f * animator.getPhaseY();
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Entry getEntryForHighlight(Highlight h) {
        return data == null || h == null ? null : data.getDataSet().getEntryForIndex((int) h.getX());
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (distanceToCenter(x, y) > getRadius()) {
            return null;
        }
        int index = getIndexForAngle(getAngleForPoint(x, y));
        if (index < 0) {
            return null;
        }
        IPieDataSet set = data.getDataSet();
        return new Highlight(index, set.getEntryForIndex(index).getY(), x, y, 0, set.getAxisDependency());
    }

    @Override
    protected void drawData(Canvas canvas) {
        float sum = total();
        if (sum == 0) {
            return;
        }
        IPieDataSet set = data.getDataSet();
        float r = getRadius();
        float cx = viewPortHandler.getContentRect().centerX();
        float cy = viewPortHandler.getContentRect().centerY();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float start = rotationAngle;
        renderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
            renderPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep - set.getSliceSpace(), true, renderPaint);
            start += sweep;
        }
    }
}
