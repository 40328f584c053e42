/*
 * Both methods forward the same arguments to AppContext.isServiceRunningByName, so they always
 * give the same answer.
 */
package unnamed;

import android.content.Context;

import com.dravofen.android.base.AppContext;

/**
 * 描述：判断某个服务是否正在运行，同 AppContext.isServiceRunningByName
 */
public final class ServiceRunningUtils {

    private ServiceRunningUtils() {
    }

    /** className 为服务的完整类名 */
    public static boolean isServiceRunning(Context context, String className) {
        return AppContext.isServiceRunningByName(context, className);
    }

    /**
     * Alias of isServiceRunning.
     */
    public static boolean isRunning(Context context, String className) {
        return isServiceRunning(context, className);
    }
}
