// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IDataSet (library
// not served by any registry): what charts, renderers and highlighters ask of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    List<T> getEntriesForXValue(float xValue);

    T getEntryForXValue(float xValue, float closestToY, DataSet.Rounding rounding);

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    boolean isDrawEnabled();

    MPPointF getHighlightStyle();

    float getValueTextSize();

    boolean isDrawValues();

    boolean hasDefaultFormatter();

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter f);

    int getColor(int index);

    int getValueColor(int index);

    Typeface getTypeface();

    boolean isVisible();

    List<Integer> getColors();

    int getDefaultColor();

    DashPathEffect getDashPathEffect();

    boolean isHighlightEnabled();

    Legend.LegendForm getLegendForm();
}
