/*
 * Stand-in for the Baidu location SDK (no registry serves it): one fix as LocationClient read it
 * from the platform's LocationManager. Coordinates are the platform's own (no bd09ll conversion).
 * getLocType codes are this stand-in's: 61 GPS fix, 161 network fix, 62 no fix.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    private static final int FIX_GPS = 61;
    private static final int FIX_NETWORK = 161;
    private static final int NO_FIX = 62;

    private final Location mLocation;

    BDLocation(Location location) {
        mLocation = location;
    }

    public int getLocType() {
        if (mLocation == null) {
            return NO_FIX;
        }
        return LocationManager.GPS_PROVIDER.equals(mLocation.getProvider()) ? FIX_GPS : FIX_NETWORK;
    }

    public double getLatitude() {
        return mLocation == null ? 0 : mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation == null ? 0 : mLocation.getLongitude();
    }

    public double getAltitude() {
        return mLocation == null ? 0 : mLocation.getAltitude();
    }
}
