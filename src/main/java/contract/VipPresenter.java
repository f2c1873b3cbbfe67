package contract;

import com.ixriza.weatherwy.bean.Price;

import base.BasePresenter;

/**
 * Presenter of the VIP screen: loads the VIP offers and creates the payment order of one.
 */
public interface VipPresenter extends BasePresenter {

    /**
     * Loads the VIP offers.
     */
    void init();

    /**
     * Orders the given offer, to be paid with Alipay or else with WeChat Pay.
     */
    void createOrder(Price price, boolean isAlipay);

    /**
     * Index of the chosen offer among the loaded ones.
     */
    void setSelectedIndex(int selectedIndex);
}
