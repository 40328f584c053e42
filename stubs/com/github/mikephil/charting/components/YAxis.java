// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (library not served
// by any registry): a value axis on the left or right of a chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    /** The side whose axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency axisDependency;
    private YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawBottomYLabelEntry = true;
    private boolean drawTopYLabelEntry = true;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        axisDependency = position;
        xOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public YAxisLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setPosition(YAxisLabelPosition position) {
        labelPosition = position;
    }

    public boolean isDrawBottomYLabelEntryEnabled() {
        return drawBottomYLabelEntry;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
