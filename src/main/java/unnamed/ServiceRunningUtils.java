package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 描述：判断某个服务是否正在运行
 */
public final class ServiceRunningUtils {

    private ServiceRunningUtils() {
    }

    /** className 为服务的完整类名 */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isRunning(Context context, String className) {
        return isServiceRunning(context, className);
    }

    public static boolean a(Context context, String className) {
        return isServiceRunning(context, className);
    }
}
