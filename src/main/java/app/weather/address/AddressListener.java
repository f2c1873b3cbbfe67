package app.weather.address;

import com.ixriza.weatherwy.bean.Address;

/**
 * Receives a chosen address or a request to clear it.
 */
public interface AddressListener {
    /**
     * 地址
     *
     * @param address 地址
     */
    void onAddress(Address address);

    /**
     * 清空
     */
    void onClear();
}
