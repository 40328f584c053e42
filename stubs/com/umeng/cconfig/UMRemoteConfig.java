// Stand-in for Umeng remote config com.umeng.cconfig.UMRemoteConfig (not served by any registry):
// the receiver of the app's com.umeng.cconfig.c.UploadTask results.
package com.umeng.cconfig;

import java.util.ArrayList;
import java.util.List;

public class UMRemoteConfig {

    private static UMRemoteConfig instance;

    /** The last reply of the config fetch (what 1). */
    private String config;
    /** Request bodies that got no reply, kept to be sent again. */
    private final List<String> unsent = new ArrayList<>();

    public static synchronized UMRemoteConfig getInstance() {
        if (instance == null) {
            instance = new UMRemoteConfig();
        }
        return instance;
    }

    /** what: 1 config fetch, 2 ab-test log, -1 other; data: the reply; body: the unanswered request. */
    public synchronized void handlerMessage(int what, String data, String body) {
        if (what == 1 && data != null) {
            config = data;
        }
        if (body != null) {
            unsent.add(body);
        }
    }
}
