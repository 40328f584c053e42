/*
 * Looks up the platform's status bar dimension resource by name at run time.
 */
package unnamed;

import android.content.Context;

/**
 * 描述：状态栏
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** 状态栏高度（像素），取不到时为0 */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which gives a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
