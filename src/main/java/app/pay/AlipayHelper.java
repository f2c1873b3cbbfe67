package app.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixriza.weatherwy.bean.Event;

import java.util.Map;

import app.util.DensityUtils;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Pays an order with the Alipay SDK. The SDK call blocks, so it runs on its own thread; the
 * outcome goes out as Event(10) (paid) or Event(9) (cancelled), and the screen that listens
 * reloads the membership from the server.
 */
public final class AlipayHelper {

    private static final String RESULT_SUCCESS = "9000";
    private static final String RESULT_CANCELLED = "6001";

    private final Activity activity;

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * orderInfo is the signed order string the server returned for the order.
     */
    public void pay(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            ToastUtils.showShort(activity, "支付失败");
            return;
        }
        // payV2 blocks until the payment screen finishes, so it runs off the main thread.
        new Thread(() -> {
            String status = null;
            // Any SDK failure leaves status null, which onResult reports as a failed payment.
            try {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                status = result == null ? null : result.get("resultStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into a final local because the lambda can capture only effectively final
            // variables.
            final String resultStatus = status;
            DensityUtils.postOnMain(() -> onResult(resultStatus));
        }, "alipay").start();
    }

    private void onResult(String status) {
        if (RESULT_SUCCESS.equals(status)) {
            ToastUtils.showShort(activity, "支付成功");
            EventBus.getDefault().post(new Event(10));
        } else if (RESULT_CANCELLED.equals(status)) {
            EventBus.getDefault().post(new Event(9));
        } else {
            ToastUtils.showShort(activity, "支付失败");
        }
    }
}
