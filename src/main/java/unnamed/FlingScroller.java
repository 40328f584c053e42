/*
 * Advances a scroll animation over time and reports the current position. computeScrollOffset
 * reads the public start, final, delta, bounds, startTime, duration and mode fields, so a caller
 * sets those and clears finished, then calls it once per frame and reads the getCurr getters. Mode
 * 1 follows the precomputed spline table from the start X and Y to the final X and Y, within the
 * min/max bounds. Mode 2 moves X, Y and three float channels by their deltas, through an
 * interpolator or the built-in curve.
 */
package unnamed;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class FlingScroller
{
    public static float DECELERATION_RATIO;
    /**
     * SPLINE_POSITIONS[i] is the fraction of distance covered at time fraction i/100; mode 1 reads
     * it.
     */
    public static final float[] SPLINE_POSITIONS;
    /**
     * SPLINE_TIMES[i] is the reverse lookup: the time fraction at which distance fraction i/100 is
     * reached.
     */
    public static final float[] SPLINE_TIMES;
    public static float SPLINE_STEEPNESS;
    public static float SPLINE_NORMALIZER;
    public final float pixelsPerInch;
    public float flingDeceleration;
    public boolean useHoneycombMode;
    /**
     * 1 selects the spline fling and 2 the delta interpolation. Any other value changes nothing
     * until duration has elapsed.
     */
    public int mode;
    public int startX;
    public int startY;
    public float startZ;
    public float startS;
    public float startT;
    public int finalX;
    public int finalY;
    public float finalZ;
    public float finalS;
    public float finalT;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    public int currX;
    public int currY;
    public float currZ;
    public float currS;
    public float currT;
    public long startTime;
    public long duration;
    /**
     * Mode 2 multiplies elapsed milliseconds by this instead of dividing, so it must equal 1 /
     * duration for progress to reach 1 at the end.
     */
    public float durationInverse;
    public int totalDistance;
    public float deltaX;
    public float deltaY;
    public float deltaZ;
    /**
     * These are the mode 2 deltas for the S and T channels respectively, not for Y and Z.
     */
    public float auxDeltaY;
    public float auxDeltaZ;
    public float scrollFriction;
    public boolean finished;
    public float slowdownDeceleration;
    /**
     * Measured in pixels per second, and updated only by mode 1.
     */
    public float currVelocity;
    /**
     * When null, mode 2 uses splineInterpolate.
     */
    public Interpolator interpolator;
    
    public FlingScroller(final Context context) {
        this(context, (byte) 0);
    }
    
    /**
     * The byte argument only picks this overload. Honeycomb mode follows whether the app's target
     * SDK is 11 or higher.
     */
    public FlingScroller(final Context context, final byte flags) {
        this(context, context.getApplicationInfo().targetSdkVersion >= 11);
    }
    
    public FlingScroller(final Context context, final boolean useHoneycombMode) {
        this.scrollFriction = ViewConfiguration.getScrollFriction();
        this.finished = true;
        this.interpolator = null;
        // 160 dpi is Android's baseline density, so a density of 2 gives 320 pixels per inch.
        this.pixelsPerInch = context.getResources().getDisplayMetrics().density * 160.0f;
        this.flingDeceleration = this.toPhysical(ViewConfiguration.getScrollFriction());
        this.useHoneycombMode = useHoneycombMode;
        this.slowdownDeceleration = this.toPhysical(0.84f);
    }
    
    // Eases the input with an exponential curve, normalized so that 1 maps to 1.
    public static float splineInterpolate(final float input) {
        final float scaled = input * FlingScroller.SPLINE_STEEPNESS;
        float result;
        // Below 1 the curve is x - 1 + e^-x; above 1 it continues from 1/e toward 1, because
        // 0.63212055 is 1 - 1/e, so the two pieces meet at x = 1. For example, input 0.5 gives
        // scaled 4 and 1 - e^-3 ≈ 0.9502, hence 0.3679 + 0.6321 * 0.9502 ≈ 0.9685 before
        // normalizing.
        if (scaled < 1.0f) {
            result = scaled - (1.0f - (float)Math.exp(-scaled));
        }
        else {
            result = 1.0f - (float)Math.exp(1.0f - scaled);
            final float start = 0.36787945f;
            result = start + 0.63212055f * result;
        }
        return result * FlingScroller.SPLINE_NORMALIZER;
    }
    
    /**
     * Scales a friction coefficient by screen density; at 320 pixels per inch, 0.84 gives 0.84 *
     * 320 * 386.0878 ≈ 103780.
     */
    public final float toPhysical(final float friction) {
        return friction * (this.pixelsPerInch * 386.0878f);
    }
    
    public final boolean isFinished() {
        return this.finished;
    }
    
    public final void forceFinished() {
        this.finished = true;
    }
    
    public final int getCurrX() {
        return this.currX;
    }
    
    public final int getCurrY() {
        return this.currY;
    }
    
    public final float getCurrZ() {
        return this.currZ;
    }
    
    public final float getCurrS() {
        return this.currS;
    }
    
    public final float getCurrT() {
        return this.currT;
    }
    
    /**
     * Returns false only when finished was already set. The call that reaches the end still
     * returns true, so the caller sees the end values once.
     */
    public final boolean computeScrollOffset() {
        if (this.finished) {
            return false;
        }
        // Elapsed time is truncated to whole milliseconds as an int.
        final int elapsed = (int)(AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        final long duration = this.duration;
        update: {
            if (elapsed < duration) {
                switch (this.mode) {
                    case 1: {
                        final float progress = (float) elapsed / duration;
                        // Picks the table sample at or below progress; for example, 253 ms of 1000
                        // gives progress 0.253 and index 25.
                        final int index = (int)(progress * 100.0f);
                        float distanceCoef;
                        float velocityCoef;
                        if (index < 100) {
                            final float timeInf = index / 100.0f;
                            final int next = index + 1;
                            final float positionInf = FlingScroller.SPLINE_POSITIONS[index];
                            // The slope runs between samples 25 and 26 per unit of time, and
                            // distance is interpolated linearly as P[25] + 0.003 * slope.
                            velocityCoef = (FlingScroller.SPLINE_POSITIONS[next] - positionInf) / (next / 100.0f - timeInf);
                            distanceCoef = positionInf + (progress - timeInf) * velocityCoef;
                        }
                        else {
                            // Index 100 has no next sample, so it takes the full distance and zero
                            // velocity.
                            distanceCoef = 1.0f;
                            velocityCoef = 0.0f;
                        }
                        // Duration is in milliseconds, so multiplying by 1000 turns the slope over
                        // totalDistance into pixels per second.
                        this.currVelocity = velocityCoef * this.totalDistance / duration * 1000.0f;
                        // The nested assignments leave currX as the rounded target clamped to
                        // minX..maxX. Max runs last, so minX wins if minX exceeds maxX.
                        this.currX = Math.max(this.currX = Math.min(this.currX = this.startX + Math.round(distanceCoef * (this.finalX - this.startX)), this.maxX), this.minX);
                        this.currY = Math.max(this.currY = Math.min(this.currY = this.startY + Math.round(distanceCoef * (this.finalY - this.startY)), this.maxY), this.minY);
                        // Landing on both finals ends the fling early. If a clamp keeps X or Y
                        // short of its final, the fling runs until duration.
                        if (this.currX == this.finalX && this.currY == this.finalY) {
                            this.finished = true;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        final float progress = elapsed * this.durationInverse;
                        float fraction;
                        if (this.interpolator == null) {
                            fraction = splineInterpolate(progress);
                        }
                        else {
                            fraction = this.interpolator.getInterpolation(progress);
                        }
                        // X and Y are rounded to whole pixels, while Z, S and T stay fractional.
                        this.currX = this.startX + Math.round(this.deltaX * fraction);
                        this.currY = this.startY + Math.round(this.deltaY * fraction);
                        this.currZ = this.startZ + this.deltaZ * fraction;
                        this.currS = this.startS + this.auxDeltaY * fraction;
                        this.currT = this.startT + this.auxDeltaZ * fraction;
                        break;
                    }
                }
                // Skips the snap to final values while time remains.
                break update;
            }
            // Once elapsed reaches duration, in any mode, all five current values jump to their
            // finals and the scroll ends.
            this.currX = this.finalX;
            this.currY = this.finalY;
            this.currZ = this.finalZ;
            this.currS = this.finalS;
            this.currT = this.finalT;
            this.finished = true;
        }
        return true;
    }
    
    public final int getMode() {
        return this.mode;
    }
    
    static {
        // Evaluates to about 2.358, the ratio ln 0.78 / ln 0.9.
        DECELERATION_RATIO = (float)(Math.log(0.78) / Math.log(0.9));
        SPLINE_POSITIONS = new float[101];
        SPLINE_TIMES = new float[101];
        // Fills the position and time tables by bisecting the spline curves;
        // the lower bounds carry over from one sample to the next.
        float positionMin = 0.0f;
        float timeMin = 0.0f;
        int index = 0;
        while (true) {
            // Fills samples 0 through 99; index 100 is set to exactly 1 after the loop.
            final int count = 100;
            if (index >= count) {
                break;
            }
            final float target = index / 100.0f;
            float positionMax = 1.0f;
            float mid;
            float rest;
            float weight;
            float cube;
            // Solves the time curve 3m(1-m)(0.175(1-m) + 0.35m) + m³ = target to within 1e-5. The
            // curve rises from 0 to 1, and the targets increase, so the next root never lies below
            // the previous lower bound.
            while (true) {
                mid = (positionMax - positionMin) / 2.0f + positionMin;
                rest = 1.0f - mid;
                weight = mid * 3.0f * rest;
                cube = mid * mid * mid;
                final float value = (rest * 0.175f + mid * 0.35000002f) * weight + cube;
                if (Math.abs(value - target) < 1e-05) {
                    break;
                }
                if (value > target) {
                    positionMax = mid;
                }
                else {
                    positionMin = mid;
                }
            }
            // Evaluates the position curve 3m(1-m)(0.5(1-m) + m) + m³ at that parameter, giving
            // the distance at time target.
            FlingScroller.SPLINE_POSITIONS[index] = weight * (rest * 0.5f + mid) + cube;
            float timeMax = 1.0f;
            float timeMid;
            float timeRest;
            float timeWeight;
            float timeCube;
            // Same bisection with the curves swapped: the position curve is solved for target, and
            // the time curve gives the entry.
            while (true) {
                timeMid = (timeMax - timeMin) / 2.0f + timeMin;
                timeRest = 1.0f - timeMid;
                timeWeight = timeMid * 3.0f * timeRest;
                timeCube = timeMid * timeMid * timeMid;
                final float value = (timeRest * 0.5f + timeMid) * timeWeight + timeCube;
                if (Math.abs(value - target) < 1e-05) {
                    break;
                }
                if (value > target) {
                    timeMax = timeMid;
                }
                else {
                    timeMin = timeMid;
                }
            }
            FlingScroller.SPLINE_TIMES[index] = timeWeight * (timeRest * 0.175f + timeMid * 0.35000002f) + timeCube;
            ++index;
        }
        FlingScroller.SPLINE_TIMES[100] = 1.0f;
        FlingScroller.SPLINE_POSITIONS[100] = 1.0f;
        FlingScroller.SPLINE_STEEPNESS = 8.0f;
        // The normalizer must be 1 first because splineInterpolate multiplies by it.
        // splineInterpolate(1) is then about 0.999424, so the normalizer becomes about 1.000576
        // and input 1 maps to 1.
        FlingScroller.SPLINE_NORMALIZER = 1.0f;
        FlingScroller.SPLINE_NORMALIZER = 1.0f / splineInterpolate(1.0f);
    }
}
