/*
 * Reads the distribution channel from the app's manifest meta-data through the application
 * context, falling back to an empty string.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fendarix.wyapps.coach.utils.CoachApplication;

/**
 * 渠道：读取清单 meta-data 中的 UMENG_CHANNEL，没有时为空串。
 */
public class ChannelUtils {

    public static String getChannel() {
        try {
            ApplicationInfo info = CoachApplication.getAppContext().getPackageManager()
                    .getApplicationInfo(CoachApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf is needed because a meta-data value can be stored as a
                // non-string, such as a number.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            // Failures are logged, not thrown, so callers always get a string.
            Logger.errorException("ChannelUtils", e);
        }
        return "";
    }
}
