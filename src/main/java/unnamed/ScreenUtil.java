/*
 * Reads the size from the context's display metrics on every call, so the values follow that
 * context's current configuration and are never cached.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 描述：屏幕尺寸（像素）
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Another name for getHeight.
     */
    public static int getScreenHeight(Context context) {
        return getHeight(context);
    }
}
