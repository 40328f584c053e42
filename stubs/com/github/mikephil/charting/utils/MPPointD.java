// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.MPPointD (library not served by
// any registry): a double point for values and pixels.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }

    /**
     * This stub does nothing here, while MPAndroidChart returns the point to a pool.
     */
    public static void recycleInstance(MPPointD point) {
    }
}
