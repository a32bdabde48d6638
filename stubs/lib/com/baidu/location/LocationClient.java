/*
 * Stand-in for the Baidu location SDK (no registry serves it, and its location server can't be
 * had): start() reads the last fix of the platform's LocationManager (GPS when the option opened
 * GPS, else the network provider) and hands it, once, to the listeners on the main thread; with
 * no fix, or no permission to read one, they get a BDLocation whose type says so (62).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = mOption.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Location location;
        try {
            location = manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            location = null;
        }
        final BDLocation fix = new BDLocation(location);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    /**
     * A fix not yet handed on is dropped.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
