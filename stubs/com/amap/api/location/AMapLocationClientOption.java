// Stand-in for AMap's location SDK com.amap.api.location.AMapLocationClientOption (not served by
// any registry): the settings an AMapLocationClient works with.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /**
         * Only this mode exists in the stub, and the client never reads it; AMap also offers
         * Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    /** The scene the location is for; the stand-in locates the same way for each. */
    public enum AMapLocationPurpose {
        SignIn, Transport
    }

    long interval = 2000;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean needAddress = true;
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    AMapLocationPurpose locationPurpose;

    /** Milliseconds between fixes when locating continuously. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** One fix, then the client stops. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** One fix, the latest the device has, then the client stops. */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    /** Whether each fix is given its address (platform Geocoder). */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose locationPurpose) {
        this.locationPurpose = locationPurpose;
        return this;
    }

    boolean isOnce() {
        // Both once flags act alike in this stub.
        return onceLocation || onceLocationLatest;
    }
}
