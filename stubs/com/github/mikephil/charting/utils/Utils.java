// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Utils (library not served by
// any registry): unit conversion, text measuring and number helpers used by the renderers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class Utils {

    private static ValueFormatter defaultFormatter;

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        // Uses the system display metrics; the library uses those given to Utils.init and returns
        // dp unchanged before init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /** Rounds to the first significant digit, e.g. 0.0347 gives 0.03 and 347 gives 300. */
    public static float roundToSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        float magnitude = (float) Math.pow(10, Math.ceil(Math.log10(number < 0 ? -number : number)) - 1);
        return Math.round(number / magnitude) * magnitude;
    }

    public static double nextUp(double d) {
        return d == Double.POSITIVE_INFINITY ? d : Math.nextUp(d);
    }

    /** The point at distance dist from center in direction angle (degrees, clockwise from 3 o'clock). */
    public static void getPosition(MPPointF center, float dist, float angle, MPPointF out) {
        out.x = (float) (center.x + dist * Math.cos(Math.toRadians(angle)));
        out.y = (float) (center.y + dist * Math.sin(Math.toRadians(angle)));
    }

    public static ValueFormatter getDefaultValueFormatter() {
        if (defaultFormatter == null) {
            defaultFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Whole values print without decimals; the library's default formatter always
                    // shows one decimal place.
                    return value % 1 == 0 ? String.valueOf((long) value) : String.format("%.1f", value);
                }
            };
        }
        return defaultFormatter;
    }
}
