package unnamed;

import android.content.Context;

public class ServiceGate {

    /**
     * 检查服务是否就绪
     * @param context 应用上下文
     * @return 服务是否就绪
     */
    public static boolean isReady(Context context) {
        SdkManager manager = SdkManager.getInstance(context);
        // The instance null check comes first. Readiness itself is then read through the static
        // isReady(), not through the instance.
        return manager != null && SdkManager.isReady();
    }

    /**
     * 获取令牌
     * @param context 应用上下文
     * @return 令牌字符串，未获取到则返回null
     */
    public static String getToken(Context context) {
        SdkManager manager = SdkManager.getInstance(context);
        return manager == null ? null : manager.getToken();
    }
}
