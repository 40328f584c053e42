/*
 * Resets the static session fields held on AppContext.
 */
package unnamed;

import android.content.Context;

import com.dravofen.android.base.AppContext;

/**
 * 登录会话
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    /** 清除当前的登录会话（会话标识、Cookie、签名口令和当前用户） */
    public static void clear(Context context) {
        // sessionKey becomes an empty string, while the other three fields become null.
        AppContext.sessionKey = "";
        AppContext.cookie = null;
        AppContext.dynamicKey = null;
        AppContext.currentUser = null;
    }
}
