// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (library not served
// by any registry): the axis under the chart, labelled at the data's x values.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
