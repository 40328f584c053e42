// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (library not served
// by any registry): the row of data set labels under a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /** The shape drawn before a data set's label. */
    public enum LegendForm {
        NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE
    }
}
