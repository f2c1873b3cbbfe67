package contract;

import com.ixriza.weatherwy.bean.VIPBean;
import com.ixriza.weatherwy.view.vip.wx.WxPayResult;

/**
 * The VIP screen as its presenter drives it.
 */
public interface VipView {

    void onConfigLoaded(VipPresenter presenter);

    /**
     * The loaded VIP offers to show.
     */
    void bindVipData(VIPBean bean);

    /**
     * Starts the WeChat payment of an order.
     */
    void handleWxPayResult(WxPayResult wxPayResult);

    /**
     * Starts the Alipay payment of an order, given as the signed order string.
     */
    void showToastMessage(String orderInfo);

    /**
     * A notice, given as a string resource id.
     */
    void showToastResource(int resId);

    /**
     * A warning, given as a string resource id.
     */
    void showWarningResource(int resId);

    /**
     * An error, given as text.
     */
    void showErrorMessage(String msg);
}
