// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (library not served
// by any registry): draws each data set as a polyline over a left value axis, with grid lines,
// x labels at the data's x values and limit lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

public class LineChart extends Chart<LineData> implements LineDataProvider {
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final XAxis xAxis = new XAxis();
    protected final Transformer transformer = new Transformer(viewPortHandler);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * The argument is ignored and both sides share one transformer, unlike the library, where each
     * axis dependency has its own transformer.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return transformer;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    @Override
    public float getYChartMin() {
        return axisLeft.axisMinimum;
    }

    @Override
    public float getYChartMax() {
        return axisLeft.axisMaximum;
    }

    /** Fits the axes to the data and the value-to-pixel mapping to the axes. */
    private void prepare() {
        axisLeft.calculate(data.getYMin(), data.getYMax());
        float xMin = data.getXMin();
        float xMax = data.getXMax();
        transformer.prepareMatrixValuePx(xMin, xMax - xMin, axisLeft.axisRange, axisLeft.axisMinimum);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        prepare();
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        MPPointD touched = transformer.getValuesByTouchPoint(x, y);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue((float) touched.x, (float) touched.y, DataSet.Rounding.CLOSEST);
            if (e == null) {
                continue;
            }
            MPPointD px = transformer.getPixelForValues(e.getX(), e.getY());
            float d = (float) Math.hypot(px.x - x, px.y - y);
            if (d < bestDist) {
                bestDist = d;
                best = new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, i, set.getAxisDependency());
            }
        }
        return best;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only a left value axis is drawn. The library also draws a right axis, which is enabled
        // by default, and it draws limit line labels, which are skipped here.
        prepare();
        float left = viewPortHandler.contentLeft();
        float right = viewPortHandler.contentRight();
        // value axis: grid lines and labels at rounded steps
        int steps = Math.max(axisLeft.getLabelCount() - 1, 1);
        textPaint.setTextSize(axisLeft.getTextSize());
        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        renderPaint.setStyle(Paint.Style.STROKE);
        renderPaint.setStrokeWidth(axisLeft.getGridLineWidth());
        for (int i = 0; i <= steps; i++) {
            float value = axisLeft.axisMinimum + axisLeft.axisRange * i / steps;
            float y = (float) transformer.getPixelForValues(0, value).y;
            if (axisLeft.isDrawGridLinesEnabled()) {
                renderPaint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, renderPaint);
            }
            if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
                String label = axisLeft.getValueFormatter() != null
                        ? axisLeft.getValueFormatter().getFormattedValue(value) : String.valueOf(Math.round(value));
                canvas.drawText(label, left - 4, y + axisLeft.getTextSize() / 3, textPaint);
            }
        }
        for (LimitLine l : axisLeft.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            float y = (float) transformer.getPixelForValues(0, l.getLimit()).y;
            renderPaint.setColor(l.getLineColor());
            renderPaint.setStrokeWidth(l.getLineWidth());
            canvas.drawLine(left, y, right, y, renderPaint);
        }
        // x labels under the content, at the entries of the longest data set
        ILineDataSet longest = data.getMaxEntryCountSet();
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && longest != null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(xAxis.getTextSize());
            textPaint.setColor(xAxis.getTextColor());
            for (int i = 0; i < longest.getEntryCount(); i++) {
                float value = longest.getEntryForIndex(i).getX();
                String label = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(value) : String.valueOf(Math.round(value));
                float x = (float) transformer.getPixelForValues(value, 0).x;
                canvas.drawText(label, x, viewPortHandler.contentBottom() + xAxis.getTextSize() * 1.2f, textPaint);
            }
        }
        // the lines and their points
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            float[] pts = new float[set.getEntryCount() * 2];
            for (int i = 0; i < set.getEntryCount(); i++) {
                pts[i * 2] = set.getEntryForIndex(i).getX();
                pts[i * 2 + 1] = set.getEntryForIndex(i).getY();
            }
            transformer.pointValuesToPixel(pts);
            for (int i = 0; i < pts.length; i += 2) {
                if (i == 0) {
                    path.moveTo(pts[i], pts[i + 1]);
                } else {
                    path.lineTo(pts[i], pts[i + 1]);
                }
            }
            renderPaint.setStyle(Paint.Style.STROKE);
            renderPaint.setColor(set.getColor(0));
            renderPaint.setStrokeWidth(set.getLineWidth());
            renderPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, renderPaint);
            renderPaint.setPathEffect(null);
            renderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < pts.length; i += 2) {
                if (set.isDrawCirclesEnabled()) {
                    renderPaint.setColor(set.getCircleColor(i / 2));
                    canvas.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), renderPaint);
                }
                if (set.isDrawValues()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(set.getValueTextSize());
                    textPaint.setColor(set.getValueColor(i / 2));
                    canvas.drawText(set.getValueFormatter().getFormattedValue(set.getEntryForIndex(i / 2).getY()),
                            pts[i], pts[i + 1] - set.getCircleRadius() - 4, textPaint);
                }
            }
        }
    }
}
