// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.BarHighlighter (library not
// served by any registry): finds the bar, or the stack segment, nearest a touch.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.ArrayList;
import java.util.List;

public class BarHighlighter implements IHighlighter {
    protected BarDataProvider chart;

    public BarHighlighter(BarDataProvider chart) {
        this.chart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        MPPointD pos = getValuesForTouch(x, y);
        Highlight high = getHighlightForX((float) pos.x, x, y);
        if (high == null) {
            return null;
        }
        IBarDataSet set = chart.getBarData().getDataSetByIndex(high.getDataSetIndex());
        if (set.isStacked()) {
            return getStackedHighlight(high, set, (float) pos.x, (float) pos.y);
        }
        return high;
    }

    /** The values at the touched pixel, read on the left axis. */
    protected MPPointD getValuesForTouch(float x, float y) {
        return chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(x, y);
    }

    /** Of all highlights at the x value, the one nearest the touch. */
    protected Highlight getHighlightForX(float xVal, float x, float y) {
        BarData data = chart.getBarData();
        List<Highlight> all = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (set.isHighlightEnabled()) {
                all.addAll(buildHighlights(set, i, xVal, DataSet.Rounding.CLOSEST));
            }
        }
        // This stub takes the nearest highlight however far the touch is, while MPAndroidChart
        // drops those beyond the chart's maximum highlight distance.
        Highlight closest = null;
        float best = Float.MAX_VALUE;
        for (Highlight h : all) {
            float d = getYDistance(x, y, h.getXPx(), h.getYPx());
            if (d < best) {
                best = d;
                closest = h;
            }
        }
        return closest;
    }

    protected List<Highlight> buildHighlights(IDataSet set, int dataSetIndex, float xVal, DataSet.Rounding rounding) {
        List<Highlight> highlights = new ArrayList<>();
        // This stub builds at most one highlight per data set, while MPAndroidChart highlights
        // every entry at the x value it finds.
        Entry e = set.getEntryForXValue(xVal, Float.NaN, rounding);
        if (e != null) {
            MPPointD px = chart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
            highlights.add(new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, dataSetIndex,
                    set.getAxisDependency()));
        }
        return highlights;
    }

    /** Narrows a highlight of a stacked bar to the segment that holds yVal. */
    protected Highlight getStackedHighlight(Highlight high, IBarDataSet set, float xVal, float yVal) {
        BarEntry entry = set.getEntryForXValue(xVal, yVal, DataSet.Rounding.CLOSEST);
        if (entry == null || entry.getYVals() == null) {
            return high;
        }
        float[] vals = entry.getYVals();
        float negBase = -entry.getNegativeSum();
        float posBase = 0f;
        for (int i = 0; i < vals.length; i++) {
            float from = vals[i] >= 0 ? posBase : negBase;
            float to = from + Math.abs(vals[i]);
            if (yVal >= from && yVal <= to) {
                return new Highlight(entry.getX(), entry.getY(), high.getXPx(), high.getYPx(),
                        high.getDataSetIndex(), i, high.getAxis());
            }
            if (vals[i] >= 0) {
                posBase = to;
            } else {
                negBase = to;
            }
        }
        // A touch outside every segment keeps the unstacked highlight in this stub, while
        // MPAndroidChart picks the first or last segment.
        return high;
    }

    /** Distance between the touch and a highlight's pixel position. */
    protected float getYDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
}
