package com.selsarix.anxincow.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.tools.BackgroundExecutor;

import java.io.IOException;
import java.util.List;

/**
 * 定位管理者：the device's position from Android's location service (its last known fix), and the
 * address of that position when a geocoder is available. Every value is an empty string while it is
 * unknown.
 */
public class LocationManager {
    private static LocationManager instance;
    private volatile String mLatitude = "";
    private volatile String mLongitude = "";
    private volatile String mAddress = "";

    private LocationManager() {
    }

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Takes the newest last known fix of the location providers; the address is looked up in the
     * background. Without location permission or a fix, the values stay empty.
     */
    public void startLocation() {
        final Context context = AnxincowApp.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return;
        }
        final double latitude = best.getLatitude();
        final double longitude = best.getLongitude();
        mLatitude = String.valueOf(latitude);
        mLongitude = String.valueOf(longitude);
        mAddress = "";
        if (Geocoder.isPresent()) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                        if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                            mAddress = addresses.get(0).getAddressLine(0);
                        }
                    } catch (IOException e) {
                        // no address without the geocoding service
                    }
                }
            });
        }
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getAddress() {
        return mAddress;
    }
}
