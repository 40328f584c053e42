package unnamed;

import android.app.Activity;

import java.util.List;

/**
 * 权限申请过程的处理：发起申请，并把结果转给 PermissionCallback
 */
public interface PermissionInterceptor {

    /** 申请 deniedPermissions 中尚未授予的权限 */
    void launchRequest(Activity activity, List deniedPermissions, PermissionCallback callback);

    /** grantedPermissions 已授予；all 为全部授予 */
    void onGranted(Activity activity, List allPermissions, List grantedPermissions, boolean all, PermissionCallback callback);

    /** deniedPermissions 被拒绝；never 为其中有被永久拒绝的 */
    void onDenied(Activity activity, List grantedPermissions, List deniedPermissions, boolean never, PermissionCallback callback);

    /** 本次申请结束 */
    void onFinished(Activity activity, List allPermissions, boolean never, PermissionCallback callback);
}
