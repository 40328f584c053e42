/*
 * Decides whether the app can read the installed-app list and whether the user must be sent to
 * settings. Both checks run in the same order. Before Android 4.4 the list counts as granted. On
 * Android 6+ where isRuntimePermissionDeclared holds, the runtime grant decides. On MIUI with the
 * op available and optimization on, the app op decides. Otherwise it counts as granted. On the
 * runtime path, needsInstalledAppsPermission also requires that no rationale should be shown.
 */
package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 判断已安装应用列表权限是否打开
 */
public final class InstalledAppsPermissions {


    /**
     * 是否需要已安装应用列表权限
     *
     * @param activity 当前环境
     * @return true: 需要开启权限
     */
    public static boolean needsInstalledAppsPermission(@NonNull Activity activity) {
        // Before Android 4.4 no check applies, so no prompt is needed.
        if (!AndroidVersion.isAndroid4_4()) {
            return false;
        } else if (AndroidVersion.isAndroid6() && isRuntimePermissionDeclared(activity)) {
            // 运行时权限：未授予且不再提示
            return !PermissionUtils.checkSelfPermission(activity, "com.android.permission.GET_INSTALLED_APPS")
                    && !PermissionUtils.shouldShowRequestPermissionRationale(activity, "com.android.permission.GET_INSTALLED_APPS");
        } else if (RomUtils.isMiui() && isOpInstalledAppsAvailable()) {
            // 只检测 appOps 权限
            if (!RomUtils.isMiuiOptimization()) {
                // With MIUI optimization off the app op is not consulted, so nothing is requested.
                return false;
            }
            // isInstalledAppsGranted walks the same checks, and the runtime branch has already
            // failed here, so it returns the app-op result.
            return !isInstalledAppsGranted(activity);
        }
        return false;
    }

    /**
     * 查询已安装应用列表权限是否打开
     *
     * @param context 应用上下文
     * @return true: 已打开权限
     */
    public static boolean isInstalledAppsGranted(@NonNull Context context) {
        if (!AndroidVersion.isAndroid4_4()) {
            return true;
        } else if (AndroidVersion.isAndroid6() && isRuntimePermissionDeclared(context)) {
            return PermissionUtils.checkSelfPermission(context, "com.android.permission.GET_INSTALLED_APPS");
        } else if (RomUtils.isMiui() && isOpInstalledAppsAvailable()) {
            // 只检测 appOps 权限
            if (!RomUtils.isMiuiOptimization()) {
                return true;
            }
            // This is reached only on MIUI with optimization on, and the grant is whatever the
            // app-op check reports.
            return PermissionUtils.checkOpNoThrow(context, "OP_GET_INSTALLED_APPS", 10022);
        }
        return true;
    }

    public static boolean isOpInstalledAppsAvailable() {
        if (!AndroidVersion.isAndroid4_4()) {
            return true;
        }
        try {
            // Probes AppOpsManager by reflection for an OP_GET_INSTALLED_APPS field; failures are
            // only printed.
            Class cs = Class.forName(AppOpsManager.class.getName());
            cs.getDeclaredField("OP_GET_INSTALLED_APPS");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Callers reach this only after the Android 6 check. It is true when the system defines the
     * permission with base protection dangerous. Android 9+ reads getProtection(), while older
     * releases mask protectionLevel with 0xf, so a level of 0x11 still counts as dangerous (0x1).
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isRuntimePermissionDeclared(Context context) {
        try {
            PermissionInfo permissionInfo = context.getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
            if (permissionInfo != null) {
                if (AndroidVersion.isAndroid9()) {
                    return permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
                } else {
                    return (permissionInfo.protectionLevel & 0xf) == PermissionInfo.PROTECTION_DANGEROUS;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 检测 Settings.Secure 值为1的情况
        try {
            // This is the fallback when the permission is unknown or not dangerous: the secure
            // setting must equal 1, and a missing setting gives false.
            return Settings.Secure.getInt(context.getContentResolver(), "oem_installed_apps_runtime_permission_enable") == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回一个 {@link Intent} 对象，用于跳转系统设置页面让用户打开指定的权限。
     *
     * @param context 应用上下文
     * @return a intent to turn to settings to grant the permission.
     */
    public static Intent buildSettingsIntent(@NonNull Context context) {
        if (RomUtils.isMiui()) {
            // On MIUI, combines the MIUI permission page (null when optimization is off) with the
            // app details page through IntentUtils.addSubIntent.
            return IntentUtils.addSubIntent(
                    RomUtils.isMiuiOptimization() ? PermissionIntents.getMiuiPermissionPageIntent(context) : null,
                    PermissionIntents.getApplicationDetailsIntent(context));
        }
        return PermissionIntents.getApplicationDetailsIntent(context);
    }
}
