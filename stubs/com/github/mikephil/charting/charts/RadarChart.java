// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.RadarChart (library not served
// by any registry): draws each data set as a polygon with one corner per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class RadarChart extends PieRadarChartBase<RadarData> {
    private final YAxis yAxis = new YAxis(YAxis.AxisDependency.LEFT);

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        if (data != null && data.getEntryCount() > 0) {
            yAxis.calculate(Math.min(0, data.getYMin()), data.getYMax());
        }
        super.notifyDataSetChanged();
    }

    public float getYChartMin() {
        return yAxis.axisMinimum;
    }

    /** Pixels per value unit from the centre outwards. */
    public float getFactor() {
        return getRadius() / (yAxis.axisRange == 0 ? 1f : yAxis.axisRange);
    }

    public float getSliceAngle() {
        IDataSet<Entry> set = data == null ? null : data.getMaxEntryCountSet();
        return set == null || set.getEntryCount() == 0 ? 360f : 360f / set.getEntryCount();
    }

    @Override
    public int getIndexForAngle(float angle) {
        return Math.round(angle / getSliceAngle()) % Math.max(1, Math.round(360f / getSliceAngle()));
    }

    @Override
    protected void drawData(Canvas canvas) {
        MPPointF center = getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        for (IDataSet<Entry> set : data.getDataSets()) {
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Utils.getPosition(center, (set.getEntryForIndex(j).getY() - yAxis.axisMinimum) * getFactor(),
                        j * getSliceAngle() + rotationAngle, p);
                if (j == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            renderPaint.setStyle(Paint.Style.STROKE);
            renderPaint.setStrokeWidth(Utils.convertDpToPixel(2f));
            renderPaint.setColor(set.getColor(0));
            canvas.drawPath(path, renderPaint);
        }
    }
}
