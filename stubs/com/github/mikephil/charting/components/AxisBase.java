// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (library not
// served by any registry): an axis's label values, range and line, grid and label settings.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    public float[] entries = new float[]{};
    public float[] centeredEntries = new float[]{};
    public int entryCount;
    public int decimals;
    public float axisMinimum;
    public float axisMaximum;
    public float axisRange;

    protected int labelCount = 6;
    protected boolean forceLabels;
    protected boolean granularityEnabled;
    protected float granularity = 1f;
    protected boolean centerAxisLabels;
    protected boolean customAxisMin;
    protected boolean customAxisMax;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected int gridColor = Color.GRAY;
    protected float gridLineWidth = 1f;
    protected DashPathEffect gridDashPathEffect;
    protected int axisLineColor = Color.GRAY;
    protected float axisLineWidth = 1f;
    protected ValueFormatter valueFormatter;
    protected List<LimitLine> limitLines = new ArrayList<>();

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public float getGranularity() {
        return granularity;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
        axisRange = Math.abs(axisMaximum - axisMinimum);
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
        axisRange = Math.abs(axisMaximum - axisMinimum);
    }

    /** Takes the data's range unless a minimum or maximum was set. */
    public void calculate(float dataMin, float dataMax) {
        float min = customAxisMin ? axisMinimum : dataMin;
        float max = customAxisMax ? axisMaximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
        axisRange = max - min;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /**
     * Returns null when nothing was set. The library substitutes a default formatter that uses the
     * axis's decimals.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The text of label index: the formatter's, else the value with the axis's decimals. */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= entries.length) {
            return "";
        }
        float value = entries[index];
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return String.format("%." + decimals + "f", value);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
