package com.ixriza.weatherwy.view.info;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.utils.location.AppLocationManager;

import app.weather.address.AddressListener;

/**
 * Locates once for the older editor (view/add/AddActivity), which takes a Baidu-shaped location:
 * start() runs the app's own locator (AppLocationManager) and hands its address on as a
 * BDLocation; stop() stops it. Only the members AddActivity calls.
 */
public class LocationHelper implements AddressListener {

    private final Context context;
    private final BDLocationListener listener;
    private AppLocationManager locationManager;

    public LocationHelper(Context context, BDLocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The locator is created once and reused; each call restarts it, so calling start twice keeps
     * one locator.
     */
    public void start() {
        if (locationManager == null) {
            locationManager = new AppLocationManager(context);
            locationManager.setLocationListener(this);
        }
        locationManager.restart();
    }

    /**
     * Does nothing before the first start.
     */
    public void stop() {
        if (locationManager != null) {
            locationManager.stop();
        }
    }

    @Override
    public void onAddress(Address address) {
        // A null address is dropped, so the listener never receives a null location.
        if (address == null) {
            return;
        }
        com.baidu.location.Address parts = new com.baidu.location.Address(address.getAddress(), address.getCountry(),
                address.getProvince(), address.getCity(), address.getCityCode(), null, address.getTown(),
                address.getStreet());
        listener.onReceiveLocation(new BDLocation(address.getLatitude(), address.getLongitude(), parts, null));
    }

    /**
     * Nothing to pass on: the listener is told only of addresses.
     */
    @Override
    public void onClear() {
    }
}
