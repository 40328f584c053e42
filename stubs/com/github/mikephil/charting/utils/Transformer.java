// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Transformer (library not served
// by any registry): maps values to pixels of the content rectangle and back (linear, no zoom).
package com.github.mikephil.charting.utils;

/**
 * Ignores zoom and pan, which MPAndroidChart applies via a touch matrix.
 */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin, xRange = 1f, yMin, yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        xMin = xChartMin;
        // A zero span counts as 1; MPAndroidChart's version sets the scale to 0 instead.
        xRange = deltaX == 0 ? 1f : deltaX;
        yMin = yChartMin;
        yRange = deltaY == 0 ? 1f : deltaY;
    }

    /** Turns x,y value pairs in place into pixel pairs. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPortHandler.contentLeft() + (pts[i] - xMin) / xRange * viewPortHandler.contentWidth();
            pts[i + 1] = viewPortHandler.contentBottom() - (pts[i + 1] - yMin) / yRange * viewPortHandler.contentHeight();
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        double vx = xMin + (x - viewPortHandler.contentLeft()) / viewPortHandler.contentWidth() * xRange;
        double vy = yMin + (viewPortHandler.contentBottom() - y) / viewPortHandler.contentHeight() * yRange;
        return MPPointD.getInstance(vx, vy);
    }
}
