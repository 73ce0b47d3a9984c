/*
 * Single-method source of a Location; DefaultDeviceLocationImplementation reads it from
 * LocationManager.
 */
package com.torroza.android;

import android.location.Location;

public interface DeviceLocation {
    public Location getLocation();
}
