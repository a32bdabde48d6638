/*
 * Robolectric tests of the location calls on MainActivity's JavaScript bridge. Each call goes
 * through TestSupport.bridge, and its answer is read back with pageEvent as the JSON event of type
 * GeoLocation that the page receives. The tests cover checking and requesting fine location
 * permission, which answer with ok or error codes, and reading the current position.
 */
package com.raltelio.app.android.xuanwuoperator;

import static com.raltelio.app.android.xuanwuoperator.TestSupport.bridge;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.pageEvent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // A fresh activity for each test, launched after the singleton reset, keeps page events
        // from one test out of the next.
        main = TestSupport.launchMain();
    }

    @Test
    public void checkLocationPermissionTellsWhetherItIsGranted() {
        // No permission has been granted yet, so the check reports the error code.
        bridge(main).checkLocationPermission();
        assertEquals("{\"type\":\"GeoLocation\",\"error\":\"appclient.error.checkLocationPermission\"}", pageEvent(main));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bridge(main).checkLocationPermission();
        assertEquals("{\"type\":\"GeoLocation\",\"error\":\"appclient.ok.checkLocationPermission\"}", pageEvent(main));
    }

    @Test
    public void requestLocationPermissionReportsTheAnswer() {
        bridge(main).requestLocationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Only ACCESS_FINE_LOCATION is requested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // Feeding the same request code back, first with a denial and then with a grant, shows
        // that an event follows each answer, not just the first.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("{\"type\":\"GeoLocation\",\"error\":\"appclient.error.requestLocationPermission\"}", pageEvent(main));
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("{\"type\":\"GeoLocation\",\"error\":\"appclient.ok.requestLocationPermission\"}", pageEvent(main));
    }

    @Test
    public void getCurrentLocationSendsTheGpsFixOrTheNoFixCode() {
        TestSupport.grantAllPermissions();
        bridge(main).getCurrentLocation();
        // With no last known location the bridge still answers, sending zero coordinates and
        // result code 62.
        assertEquals("{\"type\":\"GeoLocation\",\"lng\":0.0,\"lat\":0.0,\"alt\":0.0,\"geoResultCode\":62}", pageEvent(main));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.3075);
        fix.setLatitude(39.9841);
        fix.setAltitude(52.5);
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // A last known GPS fix is sent back as lng from its longitude, lat from its latitude and
        // alt from its altitude, with result code 61.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        bridge(main).getCurrentLocation();
        assertEquals("{\"type\":\"GeoLocation\",\"lng\":116.3075,\"lat\":39.9841,\"alt\":52.5,\"geoResultCode\":61}", pageEvent(main));
    }
}
