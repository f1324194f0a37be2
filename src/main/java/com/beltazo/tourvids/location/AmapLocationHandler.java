/*
 * Turns AMap location callbacks into DirectionManager listener events and ignores null fixes. A
 * fix with error code 0 gets the altitude recorded by GoogleLocationHandler if that value is not
 * NaN. It is then tested with isDomesticCountry, passed to the listener, and its country is
 * stored. Any other error code goes to onLocationError and the log.
 */
package com.beltazo.tourvids.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.beltazo.tourvids.util.Logger;

class AmapLocationHandler implements AMapLocationListener {

    private static final String TAG = "LocationUtil";

    final DirectionManager manager;

    AmapLocationHandler(DirectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        if (location != null) {
            if (location.getErrorCode() == 0) {

                if (!Double.isNaN(DirectionManager.altitude)) {
                    location.setAltitude(DirectionManager.altitude);
                }

                boolean domestic = manager.isDomesticCountry(location.getCountry());
                if (manager.listener != null) {
                    manager.listener.onLocation(location, domestic);
                }

                // The country is stored after the callback, so during onLocation the listener
                // still sees the previous country here.
                DirectionManager.country = location.getCountry();
            } else {
                if (manager.listener != null) {
                    manager.listener.onLocationError(location);
                }
                Logger.info(TAG, "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    }
}
