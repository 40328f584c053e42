/*
 * Hands location results posted to a Handler on to a listener on the Handler's Looper thread.
 * Messages with what equal to 1 carry the location in obj; every other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.amap.mapcore2d.Inner_3dMap_location;

public final class LocationResultHandler extends Handler {

    public LocationListener listener;

    public LocationResultHandler(Looper looper, LocationListener locationListener) {
        super(looper);
        listener = locationListener;
    }

    /**
     * Without a Looper argument the Handler binds to the Looper of the thread that constructs it.
     */
    public LocationResultHandler(LocationListener locationListener) {
        listener = locationListener;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            // location result finished
            case 1:
                try {
                    if (listener != null) {
                        listener.onLocationChanged((Inner_3dMap_location) msg.obj);
                    }
                } catch (Throwable e) {
                    // Any Throwable from the cast or the listener is reported here instead of
                    // leaving handleMessage.
                    ErrorReporter.report(e, "ClientResultHandler", "RESULT_LOCATION_FINISH");
                }
                break;
        }
    }

}
