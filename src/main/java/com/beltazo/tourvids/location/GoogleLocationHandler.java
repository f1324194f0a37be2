/*
 * Feeds Android LocationListener fixes into DirectionManager, using only fixes that carry an
 * altitude. That altitude is stored in the static DirectionManager.altitude, which
 * AmapLocationHandler copies onto later AMap fixes. The fix itself is forwarded through the
 * one-argument onLocation. Status and provider changes are only logged.
 */
package com.beltazo.tourvids.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.beltazo.tourvids.util.Logger;

class GoogleLocationHandler implements LocationListener {

    private static final String TAG = "LocationUtil";

    final DirectionManager manager;

    GoogleLocationHandler(DirectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix without an altitude is dropped entirely: the listener never receives it and the
        // stored altitude keeps its previous value.
        if (location != null && location.hasAltitude()) {
            DirectionManager.altitude = location.getAltitude();
            if (manager.listener != null) {
                manager.listener.onLocation(location);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only logged; the listener is not told about status changes.
        Logger.debug(TAG, "Google onStatusChanged: " + provider + "  " + extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (provider != null && provider.equals(manager.provider)) {

        }
        Logger.debug(TAG, "Google onProviderEnabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (provider != null && provider.equals(manager.provider)) {

        }
        Logger.debug(TAG, "Google onProviderDisabled: " + provider);
    }
}
