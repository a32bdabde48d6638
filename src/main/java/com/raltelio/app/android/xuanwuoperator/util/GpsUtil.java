/*
 * Checks whether location is on, and opens the system location settings so the user can change it.
 */
package com.raltelio.app.android.xuanwuoperator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsUtil {
    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
     * @param context
     * @return true 表示开启
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The network provider counts too, so location is reported on when either provider is
        // enabled, even with GPS itself off.
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps || network) {
            return true;
        }

        return false;
    }

    /**
     * 打开系统定位设置页面
     * @param context
     * @param requestCode
     */
    public static final void openGPS(Activity context,int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // The outcome arrives in the caller's onActivityResult under requestCode. This call does
        // not say whether location was switched on, so isOPen can be checked again there.
        context.startActivityForResult(intent,requestCode);
    }


}
