/*
 * Runs the default request flow. launchRequest attaches a view-less RequestFragment that carries
 * the permission list in its arguments and the handler and callback in plain fields. The fragment
 * asks the system and sorts the answer into granted and denied lists. It reports to the handler in
 * the order onGranted, onDenied, onFinished, then removes itself. The static onGranted and
 * onDenied pass results on to the PermissionCallback, while onFinished only logs.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的权限申请过程：由一个不显示的 Fragment 向系统申请权限，收到结果后转给 PermissionCallback
 */
public final class PermissionCallbacks {

    private PermissionCallbacks() {
    }

    public static void launchRequest(PermissionInterceptor handler, Activity activity, List permissions, PermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        // Only the list goes into the bundle. It survives the fragment being recreated, while the
        // handler and callback do not.
        args.putStringArrayList("permissions", new ArrayList<String>(permissions));
        fragment.setArguments(args);
        fragment.handler = handler;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    public static void onGranted(PermissionInterceptor handler, Activity activity, List allPermissions, List grantedPermissions, boolean all, PermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    public static void onDenied(PermissionInterceptor handler, Activity activity, List grantedPermissions, List deniedPermissions, boolean never, PermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
            // When never is true, the callback receives onDenied and then onPermanentlyDenied with
            // the same list.
            if (never) {
                callback.onPermanentlyDenied(deniedPermissions, never);
            }
        }
    }

    public static void onFinished(PermissionInterceptor handler, Activity activity, List allPermissions, boolean never, PermissionCallback callback) {
        Logger.debug("PermissionCallbacks", "permission request finished: " + allPermissions);
    }

    /** 申请权限并在结果返回后移除自己 */
    public static class RequestFragment extends Fragment {
        PermissionInterceptor handler;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (handler == null) {
                // 界面重建后已没有回调，不再申请
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is fixed, and the result handler never looks at it.
            List<String> permissions = getArguments().getStringArrayList("permissions");
            requestPermissions(permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            List<String> all = new ArrayList<>();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                all.add(permissions[i]);
                // A missing result counts as denied. Permissions {A, B} with results {GRANTED}
                // give A granted and B denied.
                if (i < grantResults.length && grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // One denied permission with no rationale to show is enough to flag the whole
                    // denied list as never.
                    never |= !PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions[i]);
                }
            }
            if (!granted.isEmpty()) {
                // all is true only when nothing was denied. Two granted and one denied give
                // onGranted with all false, then onDenied.
                handler.onGranted(activity, all, granted, denied.isEmpty(), callback);
            }
            if (!denied.isEmpty()) {
                handler.onDenied(activity, granted, denied, never, callback);
            }
            // Runs for every result, including an empty one where neither list is reported.
            handler.onFinished(activity, all, never, callback);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
