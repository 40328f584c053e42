// Stand-in for AndPermission's runtime permission request (library not served by any registry).
// Checks the permissions with the platform (ContextCompat.checkSelfPermission); the missing ones
// are asked through Activity.requestPermissions from a window-less fragment, which gets the answer.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest implements RequestExecutor {

    private static final String FRAGMENT_TAG = "com.yanzhenjie.permission.request";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    /** Whether start() ran off the main thread: the answer is then delivered off it too. */
    private boolean offMainThread;

    PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        // Adds to earlier calls; in AndPermission a later permission(...) call replaces the list.
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /**
     * All granted: onGranted runs at once, on the calling thread. Otherwise the rationale (if any)
     * is shown on the main thread and, when the user goes on, the platform asks for the missing
     * permissions.
     */
    public void start() {
        offMainThread = Looper.myLooper() != Looper.getMainLooper();
        final List<String> missing = missing();
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(new ArrayList<>(permissions));
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Shown whenever any permission is missing; AndPermission shows its rationale only
                // for permissions the platform marks as needing one
                // (shouldShowRequestPermissionRationale), and otherwise asks at once.
                if (rationale != null) {
                    rationale.showRationale(context, missing, PermissionRequest.this);
                } else {
                    execute();
                }
            }
        });
    }

    @Override
    public void execute() {
        Activity activity = findActivity(context);
        // Here a context with no Activity behind it cannot ask and reports the current state;
        // AndPermission starts its own activity, so it asks from any Context.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Nothing can ask the user: report what the check gives.
            finish();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public void cancel() {
        deliver(denied, missing());
    }

    /** Reports the state after the user answered: onGranted if all are granted, else onDenied. */
    void finish() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            deliver(granted, new ArrayList<>(permissions));
        } else {
            deliver(denied, missing);
        }
    }

    private void deliver(final Action<List<String>> action, final List<String> data) {
        if (action == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                action.onAction(data);
            }
        };
        if (offMainThread) {
            new Thread(task).start();
        } else {
            task.run();
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Window-less fragment that asks the platform and receives its answer. */
    public static class RequestFragment extends Fragment {

        PermissionRequest request;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<String> missing = request == null ? null : request.missing();
            if (missing == null || missing.isEmpty()) {
                // Re-created by the system without its request, or nothing left to ask.
                onRequestPermissionsResult(1, new String[0], new int[0]);
                return;
            }
            requestPermissions(missing.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                PermissionRequest done = request;
                request = null;
                done.finish();
            }
        }
    }
}
