/*
 * Checks whether the SDK configuration is ready and reads the app key from it. isReady() fetches
 * the running Application through reflection on ActivityThread.currentApplication, caching the
 * looked-up Method in a static field, and returns false whenever no Application can be obtained.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

public class CurrentAppContext {
    public static Method currentApplicationMethod;

    public static final boolean isReady() {
        Context currentApplication = null;
        try {
            if (currentApplicationMethod == null) {
                currentApplicationMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }
            currentApplication = (Context) currentApplicationMethod.invoke(null);
        } catch (Exception e) {

            new StringBuilder().append("ActivityThread:currentApplication --> ").append(e.toString());
        }
        if (currentApplication == null) {
            return false;
        }
        SdkConfig sdkConfig = SdkConfig.getInstance();
        // Only reached with a non-null Application; the readiness answer comes from SdkConfig,
        // called with false as its second argument.
        boolean ready = sdkConfig.checkReady(currentApplication, false);
        return ready;
    }

    public static String getAppKey(Context context) {
        SdkConfig sdkConfig = SdkConfig.getInstance();
        // Reads the value stored under SdkConfig's default key, using the application context
        // rather than the caller's context.
        String tempKey = sdkConfig.getConfigValue(context.getApplicationContext(), sdkConfig.defaultKey);

        return tempKey;
    }
}
