/*
 * Supplies two reporting settings from the configuration returned by BitmapUtils.getConfig: the
 * business report frequency for a key and the HTTP retry count. A stored value of 0 counts as
 * unset, so the defaults of 100 and 2 apply.
 */
package reporting;

import android.content.Context;

import sdk.util.BitmapUtils;
import sdk.util.ViewBinding;

public class ReportConfig {

    /**
     * 获取缺省上报频率.
     * @param key key
     * @return frequency
     */
    public static int getReportFrequency(String key) {
        int frequency = 100;
        Context context = ViewBinding.getContext();
        // Without a context no configuration can be read, so the default of 100 is returned.
        if (null == context) {
            return frequency;
        }

        int confFreq = BitmapUtils.getConfig(ViewBinding.getContext(), key).getInt("Common_BusinessReportFrequency");
        if (0 != confFreq) {
            frequency = confFreq;
        }
        return frequency;
    }

    /**
     * 获取http上报失败重试次数.
     * @return HttpTryCount
     */
    public static int getHttpRetryCount() {
        int tryCount = 2;
        int confTrys = BitmapUtils.getConfig(ViewBinding.getContext(), null).getInt("Common_HttpRetryCount");
        if (0 != confTrys) {
            tryCount = confTrys;
        }
        return tryCount;
    }
}
