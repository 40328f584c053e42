// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (library not served by
// any registry): a bar, either one value or a stack of values whose sum is its y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] yVals;
    private float negativeSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        setYVals(vals);
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }

    public float[] getYVals() {
        return yVals;
    }

    /**
     * Unlike MPAndroidChart, which also works out the positive sum and the stack ranges here, this
     * stub keeps only the negative sum.
     */
    public void setYVals(float[] vals) {
        yVals = vals;
        setY(sum(vals));
        negativeSum = 0f;
        if (vals != null) {
            for (float v : vals) {
                if (v < 0) {
                    negativeSum += -v;
                }
            }
        }
    }

    public boolean isStacked() {
        return yVals != null;
    }

    /** The sum of the negative stack values, as a positive number. */
    public float getNegativeSum() {
        return negativeSum;
    }
}
