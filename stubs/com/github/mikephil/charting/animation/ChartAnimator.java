// Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.ChartAnimator (library not
// served by any registry): the phases by which drawing is scaled; the stand-in does not animate.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float phaseY = 1f;

    public float getPhaseY() {
        return phaseY;
    }
}
