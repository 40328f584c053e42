// Stand-in for AndPermission's com.yanzhenjie.permission.RequestExecutor (library not served by any registry).
package com.yanzhenjie.permission;

/**
 * Handed to a Rationale: the user's answer to it.
 */
public interface RequestExecutor {

    /** Goes on with the system permission request. */
    void execute();

    /** Gives up the request; the denied action runs. */
    void cancel();
}
