// Stand-in for Umeng analytics com.umeng.analytics.MobclickAgent (not served by any registry).
// Nothing is sent anywhere: the page and session events go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** AUTO: pages are counted per activity; MANUAL: by onPageStart/onPageEnd. */
    public enum PageMode {
        AUTO, MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    /**
     * Logs only in AUTO mode; Umeng's onResume also starts the session count, in either mode.
     */
    public static void onResume(Context context) {
        if (pageMode == PageMode.AUTO) {
            Log.d(TAG, "page start " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (pageMode == PageMode.AUTO) {
            Log.d(TAG, "page end " + context.getClass().getName());
        }
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }
}
