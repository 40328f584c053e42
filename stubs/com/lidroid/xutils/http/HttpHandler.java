// Stand-in for xUtils com.lidroid.xutils.http.HttpHandler (not served by any registry): the handle
// of a running download, as returned by the app's download code.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    /** Asks the download to stop; the downloading loop checks isCancelled(). */
    public void cancel() {
        // Flag only; xUtils also aborts the request.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
