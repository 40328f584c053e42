// Stand-in for AMap's location SDK com.amap.api.location.AMapLocationListener (not served by any registry).
package com.amap.api.location;

/** Receives each fix (or failure, errorCode != 0) of an AMapLocationClient. */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
