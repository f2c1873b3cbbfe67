/*
 * Gets a location from the platform LocationManager and reverse-geocodes it. The result goes to
 * the callback set with setCallback, as address text through onLocationResolved or as
 * onLocationFailed. start reads the last known location from the enabled providers and geocodes it
 * synchronously on the calling thread. LocationProviderListener passes any location it receives to
 * the same reverseGeocode step, and stop removes that listener from LocationManager. The callback
 * must be set before start for the result to be heard.
 */
package com.ixriza.weatherwy.utils.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 使用系统原生API定位
 */
public class LocationUtil {

    /**
     * Set in start; before the first start, stop has nothing to remove.
     */
    private LocationManager locationManager;
    private LocationProviderListener listener; // 位置监听器
    private final Context context;
    private LocationCallback callback;

    public LocationUtil(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    private void reverseGeocode(Location location) {
        Geocoder geocoder;
        List<Address> addressList;
        try {
            geocoder = new Geocoder(context, Locale.getDefault());
            addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1); // 解析经纬度
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                if (address != null) {
                    if (callback != null) {
                        callback.onLocationResolved(location.getLatitude(), location.getLongitude(), "", "", "", formatAddress(address));
                    }
                }
            } else {
                if (callback != null) {
                    callback.onLocationFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onLocationFailed();
            }
        }
    }

    /**
     * Needs both admin area and locality, or returns null. It then returns the first address line,
     * or the joined admin area, locality, sub-locality and feature name when that line equals the
     * country value checked below.
     */
    private String formatAddress(Address address) {
        if (address == null) {
            return null;
        }
        String adminArea = address.getAdminArea();
        if (TextUtils.isEmpty(adminArea)) {
            return null;
        }
        String locality = address.getLocality();
        if (TextUtils.isEmpty(locality)) {
            return null;
        }
        String thoroughfare = address.getSubLocality();
        String subThoroughfare = address.getFeatureName();
        String addressLine = null;
        try {
            addressLine = address.getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder(adminArea + locality);
        if (!TextUtils.isEmpty(thoroughfare)) {
            stringBuilder.append(thoroughfare);
        }
        if (!TextUtils.isEmpty(subThoroughfare)) {
            stringBuilder.append(subThoroughfare);
        }
        if ("中国".equalsIgnoreCase(addressLine)) {
            return stringBuilder.toString();
        } else {
            return addressLine;
        }
    }

    @SuppressLint("MissingPermission")
    private Location getBestLastLocation(LocationManager locationManager) {
        List<String> providers = locationManager.getProviders(true); // 获取可以使用的Provider
        // 去掉 fused，其余按名称排序依次尝试
        if (providers.contains(LocationManager.FUSED_PROVIDER)) {
            providers.remove(LocationManager.FUSED_PROVIDER);
        }
        Collections.sort(providers);
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private void requestLastKnownLocation() {
        // With no cached location on any provider, failure is reported at once.
        Location location = getBestLastLocation(locationManager);
        if (location != null) {
            reverseGeocode(location);
        } else {
            if (callback != null) {
                callback.onLocationFailed();
            }
        }
    }

    public void start() {
        // A new listener is created on each start, so stop removes only the one from the latest
        // start.
        listener = new LocationProviderListener();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Any exception while reading providers, such as a SecurityException without location
        // permission, ends in onLocationFailed.
        try {
            requestLastKnownLocation();
        } catch (Exception e) {
            if (callback != null) {
                callback.onLocationFailed();
            }
        }

    }

    public void stop() {
        try {
            // Before start both fields are null and nothing is removed.
            if (locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by AppLocationManager; onLocationResolved may carry a null addressText.
     */
    public interface LocationCallback {
        void onLocationFailed();

        void onLocationResolved(double latitude, double longitude, String countryName, String adminArea, String locality, String addressText);

    }

    /**
     * An inner class so it can call reverseGeocode on the enclosing instance; only
     * onLocationChanged does any work.
     */
    class LocationProviderListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // 有了定位结果后根据经纬度做逆地理编码
            reverseGeocode(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    }

}
