// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.DataSet (library not served by
// any registry): a labelled list of entries with its colours and drawing settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> implements IDataSet<T> {

    /** Which entry getEntryForXValue picks when no entry has exactly the x value. */
    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected List<T> entries;
    protected String label;
    protected List<Integer> colors = new ArrayList<>();
    protected List<Integer> valueColors = new ArrayList<>();
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    protected boolean drawValues = true;
    protected boolean drawEnabled = true;
    protected boolean highlightEnabled = true;
    protected boolean visible = true;
    protected ValueFormatter valueFormatter;
    protected Typeface typeface;
    protected float valueTextSize = Utils.convertDpToPixel(9f);
    protected DashPathEffect dashPathEffect;
    protected Legend.LegendForm legendForm = Legend.LegendForm.DEFAULT;
    protected MPPointF highlightStyle = new MPPointF();
    protected float yMin, yMax, xMin, xMax;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        valueColors.add(Color.BLACK);
        calcMinMax();
    }

    /** Recomputes the value ranges after the entries were changed. */
    public void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (T e : entries) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
        }
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public List<T> getEntries() {
        return entries;
    }

    public void clear() {
        entries.clear();
        calcMinMax();
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> found = new ArrayList<>();
        for (T e : entries) {
            if (e.getX() == xValue) {
                found.add(e);
            }
        }
        return found;
    }

    /**
     * This stub scans every entry, so the entries need not be sorted by x; MPAndroidChart
     * binary-searches and expects x-sorted entries. When no entry lies on the side that UP or DOWN
     * asks for, this stub gives null, while the library falls back to the nearest entry on the
     * other side. Example: with entries at x 1 and 2, xValue 3 and UP, this stub returns null and
     * the library returns the entry at 2.
     */
    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        T best = null;
        for (T e : entries) {
            float d = e.getX() - xValue;
            if ((rounding == Rounding.UP && d < 0) || (rounding == Rounding.DOWN && d > 0)) {
                continue;
            }
            if (best == null || Math.abs(d) < Math.abs(best.getX() - xValue)
                    || (Math.abs(d) == Math.abs(best.getX() - xValue) && !Float.isNaN(closestToY)
                    && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))) {
                best = e;
            }
        }
        return best;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    @Override
    public MPPointF getHighlightStyle() {
        return highlightStyle;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public boolean isDrawValues() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean hasDefaultFormatter() {
        return valueFormatter == null;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter == null ? Utils.getDefaultValueFormatter() : valueFormatter;
    }

    @Override
    public void setValueFormatter(ValueFormatter f) {
        if (f != null) {
            valueFormatter = f;
        }
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    @Override
    public int getValueColor(int index) {
        return valueColors.get(index % valueColors.size());
    }

    @Override
    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public int getDefaultColor() {
        return colors.get(0);
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public Legend.LegendForm getLegendForm() {
        return legendForm;
    }
}
