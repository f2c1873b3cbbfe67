package com.ixriza.weatherwy.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A located place: coordinates and the address parts of a geocode result. Stored as JSON in the
 * settings and carried with a diary's info.
 */
public class Address implements Serializable {

    private String address;   //地址描述
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String town;
    private String street;
    /**
     * Both coordinates default to 0.0 when never set, which reads the same as a real 0.0 value.
     */
    private double longitude;
    private double latitude;

    /**
     * Copies the address parts of a Baidu location result; the coordinates come from the location
     * itself and are set by the caller.
     */
    public static Address fromBDAddress(com.baidu.location.Address bdAddress) {
        // Longitude and latitude stay 0.0 here until the caller sets them from the location.
        Address address = new Address();
        address.setAddress(bdAddress.address);
        address.setCountry(bdAddress.country);
        address.setProvince(bdAddress.province);
        address.setCity(bdAddress.city);
        // cityCode has no setter, so this factory assigns the field directly and is the only place
        // in this class that fills it.
        address.cityCode = bdAddress.cityCode;
        address.setTown(bdAddress.town);
        address.setStreet(bdAddress.street);
        return address;
    }

    /**
     * True when the object carries no place text, so there is nothing to show or send.
     */
    public boolean isNotAddress() {
        // Only the address text counts: a null or empty address reports true even when the
        // coordinates or city are filled.
        return TextUtils.isEmpty(address);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
