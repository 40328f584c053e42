// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.MPPointF (library not served by
// any registry): a float point handed out by getInstance and given back by recycleInstance.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * This stub always makes a new point, while MPAndroidChart takes one from its pool.
     */
    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    /** Instances are not pooled here; the garbage collector takes them back. */
    public static void recycleInstance(MPPointF point) {
    }
}
