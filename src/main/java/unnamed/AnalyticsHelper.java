package unnamed;

import android.content.Context;

/**
 * 崩溃上报：未捕获的异常先写入错误日志，再交给原来的处理器。
 */
public class AnalyticsHelper {

    public static String appId;

    public static void init(Context context, String id, boolean debug) {
        appId = id;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Logger.writeErrorJson(e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
