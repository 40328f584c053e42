// Stand-in for AMap's location SDK com.amap.api.location.AMapLocation (not served by any registry).
// The served map2d jar's Inner_3dMap_location (an android.location.Location) already carries the
// error code, address and street fields the callers read.
package com.amap.api.location;

import android.location.Location;

import com.autonavi.amap.mapcore2d.Inner_3dMap_location;

public class AMapLocation extends Inner_3dMap_location {

    /** A failed fix: errorCode and errorInfo say why. */
    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        setErrorCode(errorCode);
        setErrorInfo(errorInfo);
    }

    /** A fix of the platform's LocationManager. */
    public AMapLocation(Location location) {
        super(location);
        // Inner_3dMap_location keeps its own coordinates and clears them in this constructor.
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
    }
}
