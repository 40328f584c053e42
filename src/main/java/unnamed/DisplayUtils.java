/*
 * Reads the context's display metrics on every call. The conversions add 0.5 before the int cast,
 * which rounds positive values to the nearest pixel.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 描述：屏幕尺寸与 dp、sp、px 换算
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** 屏幕宽高（像素），x 为宽，y 为高 */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dp2px(Context context, float dp) {
        // E.g. 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
