/*
 * Runnable that posts a JSON body, serialized once when the task is built, to a URL and passes the
 * reply to the UMRemoteConfig singleton's handlerMessage, tagged by which of two endpoints was
 * called.
 */
package com.umeng.cconfig.c;

import android.text.TextUtils;

import com.umeng.cconfig.UMRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadTask implements Runnable {
    private String url;
    private String body;

    public UploadTask(String url, JSONObject body) {
        this.url = url;
        this.body = body.toString();
    }

    public UploadTask(String url, JSONArray body) {
        this.url = url;
        this.body = body.toString();
    }

    @Override
    public final void run() {
        try {
            String resp = HttpHelper.post(this.url, this.body);
            // Stays -1, with data null, for a URL matching neither endpoint; the config fetch
            // endpoint gives 1 and the log endpoint 2.
            int what = -1;
            String data = null;

            if (this.url.contains("https://ucc.umeng.com/v1/fetch")) {
                what = 1;
                data = resp;
            } else if (this.url.contains("https://pslog.umeng.com/ablog")) {
                what = 2;
                data = resp;
            }
            // On a non-empty reply the body is passed as null.
            if (TextUtils.isEmpty(resp)) {
                // No response: hand the request body back so it can be kept
                UMRemoteConfig.getInstance().handlerMessage(what, data, this.body);
            } else {
                UMRemoteConfig.getInstance().handlerMessage(what, data, null);
            }
        } catch (Exception e) {
            // Failed requests are ignored
        }
    }
}
