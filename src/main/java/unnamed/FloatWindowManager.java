/*
 * Lazily created singleton that checks for and requests the draw-over-other-apps permission.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗（显示在其他应用上层）权限
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public boolean hasPermission(Context context) {
        // Below API 23 the permission is granted at install, and the short-circuit also keeps
        // canDrawOverlays, which was added in API 23, from being called on older systems.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** 打开本应用的悬浮窗权限设置页面 */
    public void requestPermission(Activity activity) {
        // No result comes back from the settings screen, so hasPermission must be called again to
        // learn the outcome.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
