/*
 * Tries the last known location of each enabled provider in turn and reports the first one found.
 * If none exists, it requests a single fresh fix and reports that on the main thread.
 */
package com.branoro.air.ui.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Current position as "longitude,latitude": the last known fix, or else the next one.
 */
public class LocationUtil {

    public interface LocationRequest {
        void onResult(String longitudeAndLatitude);
    }

    @SuppressLint("MissingPermission")
    public static void getLocationLongitudeLatitude(Context context, LocationRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                request.onResult(format(location));
                return;
            }
        }
        // The network provider is preferred for the fresh fix, and GPS is used otherwise.
        String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        lm.requestSingleUpdate(provider, location -> request.onResult(format(location)), Looper.getMainLooper());
    }

    private static String format(Location location) {
        // Longitude comes first, joined by a comma with no space: longitude 13.4 and latitude 52.5
        // give "13.4,52.5".
        return location.getLongitude() + "," + location.getLatitude();
    }
}
