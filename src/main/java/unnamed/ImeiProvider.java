/*
 * Delivers the device id synchronously: requestImei calls the listener on the caller's thread
 * before it returns.
 */
package unnamed;

import android.content.Context;

/**
 * 设备标识获取：取到后交给 Listener（取不到时为空串）。
 */
public class ImeiProvider {

    public interface Listener {
        void onImeiReady(String imei);
    }

    private final Listener listener;

    public ImeiProvider(Listener listener) {
        this.listener = listener;
    }

    public void requestImei(Context context) {
        listener.onImeiReady(DeviceUtils.getImei(context));
    }
}
