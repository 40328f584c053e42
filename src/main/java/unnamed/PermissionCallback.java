package unnamed;

import java.util.List;

/**
 * 权限申请结果回调，按需覆盖
 */
public interface PermissionCallback {

    /**
     * 有权限被授予
     * @param permissions 被授予的权限
     * @param all 是否全部授予
     */
    default void onGranted(List<String> permissions, boolean all) {
    }

    /**
     * 有权限被拒绝
     * @param permissions 被拒绝的权限
     * @param never 是否被永久拒绝（不再询问）
     */
    default void onDenied(List<String> permissions, boolean never) {
    }

    /**
     * 有权限被永久拒绝（在 onDenied 之后调用）
     */
    default void onPermanentlyDenied(List<String> permissions, boolean never) {
    }
}
