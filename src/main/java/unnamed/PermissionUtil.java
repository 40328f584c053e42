/*
 * Collects Android permission names on an instance, then requests them for an Activity found from
 * the stored Context; callers usually chain with(context), permission(...) and request(callback).
 * request works on a copy of the collected list. It runs rule checks, adds stricter checks when
 * the cached mode flag is true, and sorts the list. It then either reports an immediate grant or
 * hands the list to a PermissionInterceptor, which defaults to a lazily built shared instance that
 * forwards to PermissionCallbacks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具类
 */
public final class PermissionUtil {

    /**
     * 默认权限回调实现
     */
    public static PermissionInterceptor defaultCallback;

    /**
     * 判断标识的全局缓存
     */
    public static Boolean cachedDebugMode;

    /**
     * 上下文对象
     */
    @Nullable
    public final Context context;

    /**
     * 判断标识的实例缓存，避免重复计算
     */
    @Nullable
    public Boolean debugModeCache;

    /**
     * 待申请的权限列表
     */
    @NonNull
    public final List<String> permissions = new ArrayList<>();

    /**
     * 自定义权限请求回调
     */
    @Nullable
    public PermissionInterceptor callback;

    /**
     * 构造函数，也可通过静态工厂方法 {@link #with(Context)} 创建实例
     * @param context 上下文对象
     */
    public PermissionUtil(@Nullable Context context) {
        // A null context is accepted here, but request then returns at once without calling back.
        this.context = context;
    }

    /**
     * 获取默认的权限回调实现
     * @return 默认权限回调对象
     */
    public static PermissionInterceptor getDefaultCallback() {
        // Built on the first call and kept in the static field, so every instance without its own
        // callback shares this object; assigning defaultCallback beforehand replaces it.
        if (defaultCallback == null) {
            defaultCallback = new PermissionInterceptor() {
                /**
                 * 委托给PermissionCallbacks
                 */
                @Override
                public void launchRequest(Activity activity, List deniedPermissions, PermissionCallback callback) {
                    // Each override forwards its arguments unchanged and adds this interceptor as
                    // the first argument.
                    PermissionCallbacks.launchRequest(this, activity, deniedPermissions, callback);
                }

                /**
                 * 委托给PermissionCallbacks
                 */
                @Override
                public void onGranted(Activity activity, List allPermissions, List deniedPermissions, boolean never, PermissionCallback callback) {
                    PermissionCallbacks.onGranted(this, activity, allPermissions, deniedPermissions, never, callback);
                }

                /**
                 * 委托给PermissionCallbacks
                 */
                @Override
                public void onFinished(Activity activity, List allPermissions, boolean never, PermissionCallback callback) {
                    PermissionCallbacks.onFinished(this, activity, allPermissions, never, callback);
                }

                /**
                 * 委托给PermissionCallbacks
                 */
                @Override
                public void onDenied(Activity activity, List grantedPermissions, List deniedPermissions, boolean never, PermissionCallback callback) {
                    PermissionCallbacks.onDenied(this, activity, grantedPermissions, deniedPermissions, never, callback);
                }
            };
        }
        return defaultCallback;
    }

    /**
     * 判断指定上下文是否已获取指定的所有权限
     *
     * @param context      上下文对象
     * @param permissions  待检查的权限列表
     * @return 若所有权限均已授予则返回true，否则返回false
     */
    public static boolean isGrantedAll(@NonNull Context context, @NonNull List<String> permissions) {
        return PermissionChecker.isGrantedAll(context, permissions);
    }

    /**
     * 判断指定上下文是否已获取指定的所有权限（可变参数形式）
     *
     * @param context      上下文对象
     * @param permissions  待检查的权限数组
     * @return 若所有权限均已授予则返回true，否则返回false
     */
    public static boolean isGrantedAll(@NonNull Context context, @NonNull String... permissions) {
        // Converts the varargs through PermissionUtils.asList and delegates to the List overload.
        return isGrantedAll(context, PermissionUtils.asList(permissions));
    }

    /** 同 isGrantedAll（数组形式） */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        return isGrantedAll(context, PermissionUtils.asList(permissions));
    }

    /**
     * 创建PermissionUtil实例的静态工厂方法
     * @param context 上下文对象
     * @return PermissionUtil实例
     */
    public static PermissionUtil with(@NonNull Context context) {
        return new PermissionUtil(context);
    }

    /**
     * 获取判断标识，结果会被缓存
     * @param context 上下文对象
     * @return 判断标识
     */
    public final boolean isDebugModeCached(@NonNull Context context) {
        // This per-instance cache is filled from the static cachedDebugMode. That value is
        // computed once, from whichever context asks first, and reused by every later instance.
        if (debugModeCache == null) {
            if (cachedDebugMode == null) {
                cachedDebugMode = PermissionUtils.isDebugMode(context);
            }
            debugModeCache = cachedDebugMode;
        }
        // Once set, this instance keeps its value even if the static cache changes later.
        return debugModeCache;
    }

    /**
     * 添加权限
     * @param permissions 权限列表
     * @return PermissionUtil实例（链式调用）
     */
    public PermissionUtil permission(@Nullable List<String> permissions) {
        // A null or empty list adds nothing. Otherwise names are appended in order and skipped
        // when containsPermission already finds them, so adding [A, B, A] to an empty list leaves
        // [A, B].
        if (permissions != null && !permissions.isEmpty()) {
            for (String permission : permissions) {
                if (!PermissionUtils.containsPermission(this.permissions, permission)) {
                    this.permissions.add(permission);
                }
            }
        }
        return this;
    }

    /**
     * 添加权限
     * @param permissions 权限数组
     * @return PermissionUtil实例（链式调用）
     */
    public PermissionUtil permission(@Nullable String... permissions) {
        // Wraps the array with PermissionUtils.asList and reuses the de-duplication of the List
        // overload.
        return permission(PermissionUtils.asList(permissions));
    }

    /** 同 permission */
    public PermissionUtil permissions(@Nullable String... permissions) {
        return permission(permissions);
    }

    /**
     * 发起权限申请的核心方法
     * @param manualCallback 外部传入的权限回调
     */
    public void request(@Nullable PermissionCallback manualCallback) {
        // With no context, nothing is checked and manualCallback is never invoked.
        if (context == null) {
            return;
        }

        // 初始化权限回调：若用户未设置自定义回调，使用默认回调
        if (callback == null) {
            // Stores the default in the field, so this instance keeps it for later requests.
            callback = getDefaultCallback();
        }

        Context context = this.context;
        PermissionInterceptor callback = this.callback;
        // The rule checks and sortPermissions receive this copy, leaving this.permissions as it
        // was built.
        List<String> permissions = new ArrayList<>(this.permissions);

        boolean checkMode = isDebugModeCached(context);
        Activity activity = PermissionUtils.findActivity(context);
        // If either of these two checks returns false, the request stops with no callback at all.
        if (!PermissionRules.checkActivity(activity, checkMode)) {
            return;
        }

        if (!PermissionRules.checkPermissionList(permissions, checkMode)) {
            return;
        }

        // 标识为true时执行具体权限校验规则
        if (checkMode) {
            // The RequestState is read once and shared by the checks that take it.
            RequestState state = PermissionUtils.getRequestState(context);
            PermissionRules.checkDuplicateGroupPermissions(context, permissions);
            PermissionRules.checkAlertWindowPermission(context, permissions, state);
            PermissionRules.checkSpecialPermissions(permissions);
            PermissionRules.checkBackgroundPermissions(permissions);
            PermissionRules.checkMediaPermissions(activity, permissions, state);
            PermissionRules.checkPhonePermissions(permissions, state);
            PermissionRules.checkMediaLocationPermission(permissions, state);
            PermissionRules.checkBroadcastPermissions(permissions);
            PermissionRules.checkSettingsPermissions(context, permissions);
            PermissionRules.checkUsageStatsPermission(context, permissions, state);
        }

        // Sorting happens after all checks, so the interceptor and manualCallback see the sorted
        // order.
        PermissionRules.sortPermissions(permissions);

        // 检查是否所有待申请权限已被授予
        if (PermissionChecker.isGrantedAll(context, permissions)) {
            // 所有权限均已授予，直接回调结果
            if (manualCallback != null) {
                // Everything is already granted, so the same list is passed as both the full list
                // and the granted list, the boolean is true, and onFinished follows onGranted. A
                // null manualCallback means neither runs.
                callback.onGranted(activity, permissions, permissions, true, manualCallback);
                callback.onFinished(activity, permissions, true, manualCallback);
            }
        } else {
            // 存在未授予权限，发起申请
            callback.launchRequest(activity, permissions, manualCallback);
        }
    }
}
