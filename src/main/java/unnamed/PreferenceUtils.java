/*
 * Gives every caller the same private SharedPreferences file; the three extra getters only forward
 * to getPreferences, so all of them read and write one store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：应用的本地设置（用户信息、登录记录、开关等）都存在同一个 SharedPreferences 文件 User_info.ini 中
 */
public class PreferenceUtils {
    /**
     * Changing this name would point every caller at a different, empty file.
     */
    public static final String NAME = "User_info.ini";

    /**
     * Protected, so other code cannot create instances but subclasses can still extend the class.
     */
    protected PreferenceUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences get(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getInstance(Context context) {
        return getPreferences(context);
    }
}
