/*
 * Stand-in for the Baidu location SDK (no registry serves it): one fix as LocationClient read it
 * from the platform's LocationManager. Coordinates are the platform's own (no bd09ll conversion).
 * getLocType codes are this stand-in's: 61 GPS fix, 161 network fix, 62 no fix.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeNoLocation = 62;

    private final Location mLocation;

    BDLocation(Location location) {
        mLocation = location;
    }

    public int getLocType() {
        if (mLocation == null) {
            return TypeNoLocation;
        }
        return LocationManager.GPS_PROVIDER.equals(mLocation.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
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
