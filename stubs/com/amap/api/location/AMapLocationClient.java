// Stand-in for AMap's location SDK com.amap.api.location.AMapLocationClient (not served by any
// registry). It locates with the platform LocationManager: the newest last known fix of its
// providers, then its updates, each handed to the listener on the main thread as an AMapLocation.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnce()) {
                stopLocation();
            }
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * (Re)starts locating with the current option. Without location permission or any provider,
     * a failure is reported after one interval, so callers that retry on failure don't spin.
     */
    public void startLocation() {
        stopLocation();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
            return;
        }
        if (locationManager == null) {
            fail(AMapLocation.ERROR_CODE_FAILURE_INIT, "no location service");
            return;
        }
        List<String> providers = locationManager.getAllProviders();
        Location last = null;
        for (String provider : providers) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        if (last != null) {
            final Location fix = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(fix);
                }
            });
            // A stored fix of any age ends a once request here, whereas AMap's onceLocationLatest
            // waits for a current fix.
            if (option.isOnce()) {
                return;
            }
        }
        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                locationManager.requestLocationUpdates(provider, option.isOnce() ? 0 : option.interval, 0, updates, Looper.getMainLooper());
                requested = true;
            }
        }
        if (!requested && last == null) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location provider");
        }
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location location) {
        AMapLocation fix = new AMapLocation(location);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    // Only address, street and number are filled here; AMap's own fixes also carry
                    // province, city and district, which this stub does not set from the Geocoder
                    // result.
                    fix.setAddress(orEmpty(address.getAddressLine(0)));
                    fix.setStreet(orEmpty(address.getThoroughfare()));
                    fix.setNumber(orEmpty(address.getSubThoroughfare()));
                }
            } catch (Exception e) {
                // The fix stands without its address.
            }
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private void fail(final int errorCode, final String errorInfo) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation("", errorCode, errorInfo));
                }
            }
        }, option.interval);
    }
}
