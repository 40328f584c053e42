/*
 * Opens a settings screen from the given activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开系统的安全设置页面
 */
public final class SecuritySettingsHelper {

    private SecuritySettingsHelper() {
    }

    /** 打开系统安全设置，用户在其中录入指纹 */
    public static void openFingerprintSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // Falls back to the general settings screen when no activity handles the security action,
        // so startActivity still has a target.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        activity.startActivity(intent);
    }
}
