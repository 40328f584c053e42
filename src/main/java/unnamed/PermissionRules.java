/*
 * Collects the checks made before a permission request. Most checks that take a RequestState hand
 * a fixed set of permissions to requireDeclared, so a member of that set is checked only when it
 * is actually being requested. sortPermissions is the only method that changes the caller's list.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 权限申请的校验规则。checkActivity、checkPermissionList 在校验模式下抛出异常，否则只返回能否继续；
 * 其余规则只在校验模式（可调试版本）下调用，违反时抛出异常提示开发者。
 */
public final class PermissionRules {

    private PermissionRules() {
    }

    public static boolean checkActivity(Activity activity, boolean checkMode) {
        // null is tested first, so isFinishing and isDestroyed are never called on null. A
        // finishing activity fails just like a destroyed one.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (checkMode) {
                throw new IllegalStateException("权限申请需要一个未关闭的 Activity");
            }
            return false;
        }
        return true;
    }

    public static boolean checkPermissionList(List<String> permissions, boolean checkMode) {
        if (permissions == null || permissions.isEmpty()) {
            if (checkMode) {
                throw new IllegalArgumentException("没有要申请的权限");
            }
            return false;
        }
        return true;
    }

    public static void checkDuplicateGroupPermissions(Context context, List<String> permissions) {
        // Exact repeats fail, but names that differ only in case do not. [A, B, A] gives a set of
        // 2 against a list of 3 and throws.
        if (new HashSet<>(permissions).size() != permissions.size()) {
            throw new IllegalArgumentException("权限重复：" + permissions);
        }
    }

    public static void checkAlertWindowPermission(Context context, List<String> permissions, RequestState state) {
        requireDeclared(permissions, state, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    public static void checkSpecialPermissions(List<String> permissions) {
        for (String permission : permissions) {
            // Both null and whitespace-only names fail here, whereas checkBroadcastPermissions
            // calls startsWith with no null check.
            if (permission == null || permission.trim().length() == 0) {
                throw new IllegalArgumentException("权限名为空");
            }
        }
    }

    /** 申请后台定位时须同时申请前台定位 */
    public static void checkBackgroundPermissions(List<String> permissions) {
        // Either foreground permission is enough: background with coarse passes, and background
        // alone throws.
        if (permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                && !permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && !permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new IllegalArgumentException("申请后台定位权限须同时申请前台定位权限");
        }
    }

    public static void checkMediaPermissions(Activity activity, List<String> permissions, RequestState state) {
        requireDeclared(permissions, state, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    public static void checkPhonePermissions(List<String> permissions, RequestState state) {
        requireDeclared(permissions, state, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_NUMBERS);
    }

    public static void checkMediaLocationPermission(List<String> permissions, RequestState state) {
        requireDeclared(permissions, state, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    /** 只给系统应用的广播权限不能在运行时申请 */
    public static void checkBroadcastPermissions(List<String> permissions) {
        for (String permission : permissions) {
            // This is a prefix match, so every android.permission name that begins with BROADCAST_
            // is refused.
            if (permission.startsWith("android.permission.BROADCAST_")) {
                throw new IllegalArgumentException("不能在运行时申请 " + permission);
            }
        }
    }

    public static void checkSettingsPermissions(Context context, List<String> permissions) {
        // Builds its own RequestState from context, reading the package info again, and does so
        // only when WRITE_SETTINGS is requested.
        if (permissions.contains(Manifest.permission.WRITE_SETTINGS)) {
            requireDeclared(permissions, PermissionUtils.getRequestState(context), Manifest.permission.WRITE_SETTINGS);
        }
    }

    public static void checkUsageStatsPermission(Context context, List<String> permissions, RequestState state) {
        requireDeclared(permissions, state, Manifest.permission.PACKAGE_USAGE_STATS);
    }

    /** 前台定位排在后台定位之前 */
    public static void sortPermissions(List<String> permissions) {
        // remove returns true only if the entry was there, so other lists stay untouched.
        // [BACKGROUND, FINE] becomes [FINE, BACKGROUND]. The list must be modifiable.
        if (permissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    }

    /** 要申请的 checked 中的权限必须在清单中声明 */
    private static void requireDeclared(List<String> permissions, RequestState state, String... checked) {
        for (String permission : Arrays.asList(checked)) {
            // A checked permission that is not being requested is skipped. Checking CALL_PHONE
            // passes when only READ_PHONE_STATE is requested and declared.
            if (permissions.contains(permission) && !state.declaredPermissions.contains(permission)) {
                throw new IllegalStateException("请在清单中声明权限 " + permission);
            }
        }
    }
}
