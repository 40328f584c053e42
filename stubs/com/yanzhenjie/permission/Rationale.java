// Stand-in for AndPermission's com.yanzhenjie.permission.Rationale (library not served by any registry).
package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Explains to the user why the permissions are asked before the system dialog. The implementation
 * must end with executor.execute() (go on and ask) or executor.cancel() (give up: onDenied).
 */
public interface Rationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);
}
