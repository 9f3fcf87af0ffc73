package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Baidu map SDK's GeoCoder (the SDK is not served by any registry). Like the real
 * one it asks a geocoding service over the network and hands the result to its listener on the
 * main thread; the service here is the backend stand-in (stubs/server), which answers from the
 * places it knows.
 */
public class GeoCoder {
    private static final String SERVICE = "http://api.map.example/geocoder";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** After this, results of lookups still under way reach no listener. */
    public void destroy() {
        mListener = null;
    }

    /** Starts the lookup; the listener gets the result later. */
    public boolean geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult result = lookup(option);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    private static GeoCodeResult lookup(GeoCodeOption option) {
        HttpURLConnection connection = null;
        try {
            String query = "?city=" + URLEncoder.encode(option.mCity == null ? "" : option.mCity, "UTF-8")
                    + "&address=" + URLEncoder.encode(option.mAddress == null ? "" : option.mAddress, "UTF-8");
            connection = (HttpURLConnection) new URL(SERVICE + query).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (json.getInt("status") != 0) {
                return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
            }
            JSONObject data = json.getJSONObject("data");
            LatLng location = new LatLng(data.getDouble("lat"), data.getDouble("lng"));
            return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location);
        } catch (Exception e) {
            return new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
