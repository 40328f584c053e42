// Stand-in for AndPermission's com.yanzhenjie.permission.Action (library not served by any registry).
package com.yanzhenjie.permission;

/**
 * Called with the permissions of a request: the granted ones for onGranted, the denied ones for
 * onDenied.
 */
public interface Action<T> {

    void onAction(T data);
}
