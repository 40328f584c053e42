// Stand-in for MPAndroidChart's com.github.mikephil.charting.model.GradientColor (library not
// served by any registry): a start and end colour of a data set's fill.
package com.github.mikephil.charting.model;

public class GradientColor {
    public int startColor;
    public int endColor;
}
