// Stand-in for AndPermission's com.yanzhenjie.permission.AndPermission (library not served by any
// registry): the entry of with(context).runtime().permission(..).rationale(..).onGranted(..)
// .onDenied(..).start(), over the platform's permission check and request.
package com.yanzhenjie.permission;

import android.content.Context;

public final class AndPermission {

    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    /** A request of runtime (dangerous) permissions. */
    public PermissionRequest runtime() {
        return new PermissionRequest(context);
    }
}
