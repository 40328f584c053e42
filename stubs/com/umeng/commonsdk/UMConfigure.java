// Stand-in for Umeng com.umeng.commonsdk.UMConfigure (not served by any registry). The analytics
// stand-in needs no key; preInit only notes it in the log.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    /**
     * Only logs; Umeng's preInit records key and channel.
     */
    public static void preInit(Context context, String appKey, String channel) {
        Log.d("UMConfigure", "preInit " + appKey + " channel " + channel);
    }
}
