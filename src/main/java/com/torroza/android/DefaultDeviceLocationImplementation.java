/*
 * Picks a device location from the last known fix of every provider that LocationManager lists. A
 * fix with a smaller reported accuracy radius wins. Only while no fix has had an accuracy below
 * Float.MAX_VALUE does the newest fix win instead.
 */
package com.torroza.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.torroza.android.internal.TorrozaLog;

import java.util.List;

public class DefaultDeviceLocationImplementation implements DeviceLocation {
    public static final int LOC_PRECISION = 4;

    LocationManager locationManager;

    public DefaultDeviceLocationImplementation(final Context ctx) {
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }


    @Override
    public Location getLocation() {
        TorrozaLog.d("getCoordinates start");
        Location bestLocation = null;
        // Starting at Float.MAX_VALUE means the first fix with any accuracy below it takes the
        // first branch.
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;
        List<String> matchingProviders = locationManager.getAllProviders();

        for (String provider : matchingProviders) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
            } else if (provider.equals(LocationManager.PASSIVE_PROVIDER)) {
            }
            // getLastKnownLocation returns null for a provider with no cached fix, and such
            // providers are skipped.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                float accuracy = location.getAccuracy();
                long time = location.getTime();

                // a GPS fix time in the future is shifted back by one day
                if (time > System.currentTimeMillis()) {
                    if (provider.equals(LocationManager.GPS_PROVIDER)) {
                        // Example: a GPS fix stamped 1,000 ms ahead of now becomes now minus
                        // 86,399,000 ms. This only affects the time comparison, never the returned
                        // Location.
                        time -= 24 * 60 * 60 * 1000;
                    }
                }

                // Only a strictly smaller radius replaces the current best, so on a tie the
                // provider listed first is kept.
                if (accuracy < bestAccuracy) {
                    TorrozaLog.d("getCoordinates 1: " + provider);
                    bestLocation = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                } else if (bestAccuracy == Float.MAX_VALUE && time > bestTime) {
                    TorrozaLog.d("getCoordinates 2: " + provider);
                    bestLocation = location;
                    bestTime = time;
                }
            }
        }

        // Null when no provider had a last known fix.
        return bestLocation;
    }
}
