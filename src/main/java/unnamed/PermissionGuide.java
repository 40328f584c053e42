/*
 * Keeps one shared instance. hasSettingsPermission checks every permission the manifest requests,
 * and openSettingsPage sends the user to this app's system details screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限引导：检查清单申请的权限是否都已授予，未授予时打开本应用的系统设置页。
 */
public class PermissionGuide {

    private static final PermissionGuide instance = new PermissionGuide();

    public static PermissionGuide getInstance() {
        return instance;
    }

    public boolean hasSettingsPermission(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // A manifest that requests no permissions counts as fully granted.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the answer is false.
            return false;
        }
    }

    public void openSettingsPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Needed so that a Context that is not an Activity can start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
