// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter (library not
// served by any registry): turns a value into the text drawn for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
