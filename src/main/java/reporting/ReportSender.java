package reporting;

import android.os.Bundle;

import sdk.util.WeatherIconUtils;

/**
 * 日志上报基类.
 * 
 */
public class ReportSender {
    /**
     * 实例.
     */
    protected static ReportSender instance;

    /**
     * 实例化.
     * 
     * @return the instance
     */
    public static synchronized ReportSender getInstance() {
        // Lazily created under the class lock, so concurrent first calls share one instance; a
        // subclass may assign the protected field before the first call.
        if (instance == null) {
            instance = new ReportSender();
        }
        return instance;
    }

    /**
     * 发送点击日志.
     * 
     * @param partner 合作伙伴ID
     * @param url URL
     * @param eventType 日志类型
     * @param productId 产品ID
     * @param region 地区
     * @param provider 运营商
     */
    public void sendReport(final String partner, final String url, final String eventType, final String productId,
            final String region, final String provider) {
        // The bundle builder takes region before url, an order that differs from this method's
        // parameters.
        final Bundle bd = WeatherIconUtils.buildReportBundle(partner, eventType, productId, region, url, provider);
        // Click reports pass true as the third argument; the event methods below pass false.
        ReportManager.getInstance().report(bd, url, true);
    }
    /**
     * 发送事件日志.
     *
     * @param partner 合作伙伴ID
     * @param url URL
     * @param eventType 日志类型
     * @param productId 产品ID
     * @param region 地区
     * @param provider 运营商
     * @param channel channel
     * @param bearer bearer
     */
    public void sendEvent(String partner, String url, String eventType, String productId, String region, String provider, String channel, String bearer) {
        // Fields that plain events do not carry, such as ext1, contentId, ext2 and ext3, are
        // passed as empty strings rather than null.
        final Bundle bd = WeatherIconUtils.buildEventBundle(partner, productId, region, eventType, url, provider, "", channel, bearer, "", "", "");
        ReportManager.getInstance().report(bd, url, false);

    }

    /**
     * 发送事件日志扩展表.
     *
     * @param partner 合作伙伴ID
     * @param url URL
     * @param eventType 日志类型
     * @param productId 产品ID
     * @param region 地区
     * @param provider 运营商
     * @param contentId Content ID
     * @param ext1 ext1
     * @param ext2 ext2
     * @param ext3 ext3
     */
    public void sendEventExtended(String partner, String url, String eventType, String productId, String region, String provider, String ext1, String contentId, String ext2, String ext3) {
        // Same builder as sendEvent, but here channel and bearer are left empty while the
        // extension fields are filled.
        final Bundle bd = WeatherIconUtils.buildEventBundle(partner, productId, region, eventType, url, provider, ext1, "", "", contentId, ext2, ext3);
        ReportManager.getInstance().report(bd, url, false);
    }

    /**
     * 上报日志实际接口.
     * @param frequency frequency
     * @param partner partner
     * @param url url
     * @param eventType eventType
     * @param productId productId
     * @param timestamp timestamp
     * @param retryCount retryCount
     * @param failedCount failedCount
     * @param failedInfo failedInfo
     * 
     **/
    public void onReportResult(final int frequency, final String partner, final String url,
            final String eventType, final String productId, final Long timestamp, final int retryCount,
            final int failedCount, final String failedInfo) {

    }

    /**
     * constructor.
     */
    protected ReportSender() {
        // constructor
    }
}
