/* Stand-in for Baidu Location's com.baidu.location.Address (closed source, not served): the address parts of a location. */
package com.baidu.location;

public class Address {

    public final String address;
    public final String country;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String town;
    public final String street;

    public Address(String address, String country, String province, String city, String cityCode,
                   String district, String town, String street) {
        this.address = address;
        this.country = country;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.town = town;
        this.street = street;
    }
}
