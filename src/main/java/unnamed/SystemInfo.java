/*
 * Returns the release string shown to users, not the numeric SDK level.
 */
package unnamed;

import android.os.Build;

/**
 * 系统信息
 */
public class SystemInfo {

    /**
     * Android 版本号，如 "10"
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
