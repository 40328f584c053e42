/*
 * Returns true only when every listed permission is granted, stopping at the first that is not. An
 * empty list gives true.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * 权限是否已授予
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean isGrantedAll(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!PermissionUtils.checkSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
