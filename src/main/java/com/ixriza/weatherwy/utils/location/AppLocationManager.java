/*
 * Finds the device's position and turns it into an Address, which is passed to the registered
 * AddressListener. There are two sources: the SmartLocation library and LocationUtil, which reads
 * the platform's last known location. requestLocation picks the source from AppSettings and arms a
 * timeout on a main-thread Handler. It also sets the flags that onLocationReceived and
 * onLocationTimeout read to decide whether to rerun the request, ignore a result, fall back to
 * LocationUtil or deliver the address. lastLocationTime is static and shared by every instance,
 * and it makes a request that follows three quiet minutes run twice.
 */
package com.ixriza.weatherwy.utils.location;

import app.weather.address.AddressListener;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Address;

import io.nlopez.smartlocation.SmartLocation;

import java.util.List;
import java.util.Locale;

import app.util.AppSettings;

/**
 * 统一处理定位和逆地理编码，并通过 {@link AddressListener} 通知上层更新地址信息。
 */
public final class AppLocationManager {

    /**
     * Starts at 0, so the first request in the process is treated as stale.
     */
    private static long lastLocationTime = 0;

    private final Context context;
    /**
     * Runs onLocationTimeout on the main thread. removeCallbacksAndMessages(null) clears every
     * pending post before a new timeout is armed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AddressListener locationCallback;
    /**
     * Reused across results: formatAddress and updateAddress overwrite its fields in place, and
     * the listener receives the same instance each time.
     */
    private Address address;

    private LocationUtil locationUtil;
    private SmartLocation.LocationControl locationControl;

    /**
     * True while a request is running; requestLocation and restart return early while it is set.
     */
    private boolean locating = false;
    /**
     * 记录最近一次定位是否成功，用于决定 onClear 调用策略。
     */
    private boolean hasLocation = false;
    /**
     * 标记上次定位已过期，收到本次定位回调后需重新发起一次定位。
     */
    private boolean forceRefresh = false;
    /**
     * 是否忽略下一次定位结果。
     */
    private boolean skipNextUpdate = false;

    public AppLocationManager(Context context) {
        this.context = context;
    }

    /**
     * 处理定位成功的回调，根据结果更新地址信息并尝试通过逆地理编码补齐。
     *
     * @param location 定位结果，可能为空
     */
    private void onLocationReceived(Location location) {
        // Every callback counts as fresh for the three-minute staleness check, even one with a
        // null location.
        lastLocationTime = System.currentTimeMillis();
        // 标记当前不再定位中
        locating = false;
        // 记录最近一次有效定位的时间戳
        lastLocationTime = System.currentTimeMillis();
        // For a stale request this first result is discarded and requestLocation runs again.
        // locating was cleared above so that call does not return early. The second run clears
        // forceRefresh and uses the 500 ms timeout, so its result is the one delivered.
        if (forceRefresh) {
            // 刷新流程：停止当前监听并重新发起一次定位
            stopLocationControl();
            requestLocation();
            return;
        }
        // Set by onLocationTimeout after it has switched to LocationUtil, so the next
        // SmartLocation result is dropped once.
        if (skipNextUpdate) {
            // 忽略本次回调
            skipNextUpdate = false;
            return;
        }
        // A null location, or one that geocodes to no text, falls back to LocationUtil.
        if (location == null) {
            stopLocationControl();
            startLocationUtil();
            return;
        }
        // resolveAddressText fills this.address through formatAddress, and that filled object is
        // what the listener receives.
        String addressText = resolveAddressText(location);
        if (TextUtils.isEmpty(addressText)) {
            stopLocationControl();
            startLocationUtil();
            return;
        }
        // 记录已成功定位
        hasLocation = true;
        // Without a listener the result is only cached in address.
        if (locationCallback != null) {
            resolveAddressText(location);
            locationCallback.onAddress(address);
        }
    }

    /**
     * 在给定定位结果的情况下尝试将其转换为可读地址文本。
     *
     * @param location 定位结果
     * @return 地址描述，失败时为空字符串或 null
     */
    private String resolveAddressText(Location location) {
        // Returns '' for a null location or no geocoder match, and null when formatAddress rejects
        // the first match. Callers test the result with TextUtils.isEmpty, which treats both the
        // same.
        if (location == null) {
            return "";
        }
        List<android.location.Address> address = geocode(location);
        if (address == null || address.isEmpty()) {
            return "";
        } else {
            return formatAddress(address.get(0));
        }
    }

    /**
     * Used only for LocationUtil results; it creates address on first use and overwrites every
     * field.
     */
    private void updateAddress(String addressText, double longitude, double latitude, String province, String city, String street) {
        // 保证 Address 实例存在
        if (address == null) {
            address = new Address();
        }
        address.setLongitude(longitude);
        address.setLatitude(latitude);
        address.setAddress(addressText);
        address.setCity(city);
        address.setProvince(province);
        address.setStreet(street);
    }

    /**
     * 定位超时处理，若仍未获取位置则切换到系统定位的兜底方案。
     */
    private void onLocationTimeout() {
        // Still fires after a successful result, but then hasLocation makes it do nothing unless
        // forceRefresh is set.
        lastLocationTime = System.currentTimeMillis();
        // With forceRefresh set, the stale request is abandoned and rerun. locating is reset first
        // so requestLocation is not blocked.
        if (forceRefresh) {
            locating = false;
            hasLocation = false;
            // 强制刷新流程：重新发起定位
            stopLocationControl();
            requestLocation();
            return;
        }
        // If there is no result yet, it switches to LocationUtil and marks the next SmartLocation
        // callback to be ignored.
        if (!hasLocation) {
            skipNextUpdate = true;
            stopLocationControl();
            startLocationUtil();
        }
    }

    /**
     * Asks Geocoder for at most one match. Returns null when location is null or the lookup
     * throws.
     */
    private List<android.location.Address> geocode(Location location) {
        List<android.location.Address> addresses = null;
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addresses;
    }

    /**
     * 停止 smart-location 的定位监听，并释放引用。
     */
    private void stopLocationControl() {
        if (locationControl == null) {
            return;
        }
        try {
            locationControl.stop();
            // The reference is cleared only after stop succeeds; if stop throws, it is kept.
            locationControl = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills this.address as it goes, so a rejected match can still leave the province, or the
     * province plus city and coordinates, from this lookup.
     */
    private String formatAddress(android.location.Address address) {
        if (this.address == null){
            this.address = new Address();
        }
        if (address == null) {
            return null;
        }
        String adminArea = address.getAdminArea();
        if (TextUtils.isEmpty(adminArea)) {
            return null;
        } else {
            this.address.setProvince(adminArea);
        }
        String locality = address.getLocality();
        if (TextUtils.isEmpty(locality)) {
            return null;
        } else {
            // 进一步提取经纬度、城市等字段，缓存到 Address 对象方便后续复用
            this.address.setLongitude(address.getLongitude());
            this.address.setLatitude(address.getLatitude());
            this.address.setCity(locality);
        }
        // 子区域作为街道信息保存
        String thoroughfare = address.getSubLocality();
        this.address.setStreet(thoroughfare);
        String subThoroughfare = address.getFeatureName();
        String addressLine0 = null;
        try {
            addressLine0 = address.getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, admin area A, locality L, sub-locality S and feature name F give the
        // combined text ALSF; empty pieces are skipped.
        StringBuilder stringBuilder = new StringBuilder(adminArea + locality);
        if (!TextUtils.isEmpty(thoroughfare)) {
            stringBuilder.append(thoroughfare);
        }
        if (!TextUtils.isEmpty(subThoroughfare)) {
            stringBuilder.append(subThoroughfare);
        }
        // 逆地理编码可能返回“中国”这一通用占位符，此时退化为组合后的地址
        if ("中国".equalsIgnoreCase(addressLine0)) {
            this.address.setAddress(stringBuilder.toString());
            return stringBuilder.toString();
        }
        // Otherwise the first address line is stored and returned as it is, and it is null when
        // getAddressLine threw.
        this.address.setAddress(addressLine0);
        return addressLine0;
    }

    /**
     * 启动系统定位兜底方案，并在成功后输出经过逆地理编码的地址文本。
     */
    private void startLocationUtil() {
        // One LocationUtil is reused, and its callback is replaced on every call.
        if (locationUtil == null) {
            locationUtil = new LocationUtil(context);
        }
        locating = true;
        // Stopping first removes any listener left from a previous start before the new callback
        // is set.
        locationUtil.stop();
        locationUtil.setCallback(new LocationUtil.LocationCallback() {
            @Override
            public void onLocationFailed() {
                // A failure calls onClear whatever hasLocation is, unlike the empty-text case
                // below.
                locating = false;
                if (locationCallback != null) {
                    locationCallback.onClear();
                }
                locationUtil.stop();
            }

            @Override
            public void onLocationResolved(double latitude, double longitude, String countryName, String adminArea, String locality, String addressText) {
                locating = false;
                if (!TextUtils.isEmpty(addressText)) {
                    hasLocation = true;
                    locating = false;
                    if (locationCallback != null) {
                        // 系统定位同样回传地址信息
                        updateAddress(addressText, longitude, latitude, countryName,  adminArea, locality);
                        locationCallback.onAddress(address);
                    }
                } else {
                    // An empty result clears the listener only when no earlier fix in this request
                    // succeeded.
                    if (!hasLocation && locationCallback != null) {
                        locationCallback.onClear();
                    }
                }
            }
        });
        locationUtil.start();
    }

    /**
     * 发起新的定位请求，包含默认定位以及可选的兜底方案。
     */
    private void requestLocation() {
        // A call made while a request is running is ignored.
        if (locating) {
            return;
        }
        // 定位超时时间
        long timeout = 1500L;
        // 若当前尚未处于强制刷新流程，则判断本次定位后是否需要再次发起定位
        if (!forceRefresh) {
            // 上次定位时间为 0 或超过 3 分钟视为定位过期
            forceRefresh = ((System.currentTimeMillis() - lastLocationTime) > ((3 * 60) * 1000));
        } else {
            // This is the second run of a stale request. Clearing the flag lets this run's result
            // be delivered, and the timeout is shortened.
            forceRefresh = false;
            timeout = 500L;
        }
        skipNextUpdate = false;
        hasLocation = false;
        locating = true;
        // When the setting is off, SmartLocation runs with a timeout; otherwise only LocationUtil
        // runs.
        if (!AppSettings.getInstance().isNotGoogleAddress()) {
            locationControl = SmartLocation.with(context)
                    .location();
            AppLocationManager manager = AppLocationManager.this;
            locationControl.start(manager::onLocationReceived);
            // Clears any earlier timeout before arming this one.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(manager::onLocationTimeout, timeout);
        } else {
            // 否则只用系统定位
            lastLocationTime = System.currentTimeMillis();
            // This path does not rerun itself, so forceRefresh is cleared and lastLocationTime is
            // refreshed.
            forceRefresh = false;
            skipNextUpdate = true;
            startLocationUtil();
        }
    }

    /**
     * 外部主动停止定位，释放所有资源。
     */
    public void stop() {
        // Clearing the flags lets a later restart proceed. The pending timeout is cancelled before
        // both sources are stopped.
        locating = false;
        hasLocation = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (locationUtil != null) {
            locationUtil.stop();
        }
        stopLocationControl();
    }

    /**
     * 尝试重新启动定位流程，如已处于定位中则忽略。
     */
    public void restart() {
        // Otherwise it clears pending timeouts and the success flag before requesting.
        if (locating) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        hasLocation = false;
        requestLocation();
    }

    /**
     * 释放与定位生命周期绑定的资源。
     */
    public void destroy() {
        // Does the same as stop; the listener stays registered on this object.
        stop();
    }

    public void setLocationListener(AddressListener locationListener) {
        // Replaces any earlier listener. null stops results from being delivered but does not stop
        // location requests.
        this.locationCallback = locationListener;
    }
}
