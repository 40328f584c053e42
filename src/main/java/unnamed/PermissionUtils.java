/*
 * Gathers the platform queries the permission flow relies on: whether the app is debuggable, which
 * Activity hosts a Context, what the manifest declares and targets, and whether a permission is
 * granted or needs a rationale. Below Android M the grant check always reports true and the
 * rationale check always reports false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请用到的工具方法
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static List<String> asList(String... permissions) {
        // Copies into an ArrayList so callers can add and remove. A null array gives an empty
        // list.
        return permissions == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(permissions));
    }

    public static boolean containsPermission(List<String> permissions, String permission) {
        for (String p : permissions) {
            // Unlike List.contains, this ignores case. A null element in the list throws
            // NullPointerException.
            if (p.equalsIgnoreCase(permission)) {
                return true;
            }
        }
        return false;
    }

    /** 是否执行权限申请的校验规则：应用为可调试版本时执行 */
    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** context 所属的 Activity，没有时为 null */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Unwraps ContextWrapper layers, such as a theme wrapper around an Activity. Any other
            // kind of context ends the search with null.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    /** 读取应用清单中声明的权限和目标 SDK 版本 */
    public static RequestState getRequestState(Context context) {
        RequestState state = new RequestState();
        state.targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                state.declaredPermissions.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the state keeps its target SDK but has an empty declared set, so
            // requireDeclared then rejects every checked permission being requested.
            Logger.error("PermissionUtils", e);
        }
        return state;
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }
}
