/*
 * Holds one app's and device's identifiers and formats them as a single comma-separated log line.
 * toString puts a yyyyMMddHHmmssSSS timestamp first, then the seven constructor values in order,
 * matching the positions given in the constructor documentation.
 */
package app.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import util.StringUtils;

public class LogRecord {
    public String appId;
    public String deviceId;
    public String version;
    public String channel;
    public String oaid;
    public String imei;
    public String androidId;

    /**
     * LogRecord 类的构造方法
     *
     * @param appId     约定使用 list 的第二个字段输出
     * @param deviceId  String，约定使用 list 的第三个字段输出
     * @param version   约定使用 list 的第四个字段输出
     * @param channel   约定使用 list 的第五个字段输出
     * @param oaid      String，约定使用 list 的第六个字段输出
     * @param imei      String，约定使用 list 的第七个字段输出
     * @param androidId String，约定使用 list 的第八个字段输出
     */
    public LogRecord(String appId, String deviceId, String version, String channel,
                     String oaid, String imei, String androidId) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.version = version;
        this.channel = channel;
        this.oaid = oaid;
        this.imei = imei;
        this.androidId = androidId;
    }

    @Override
    public String toString() {
        // The timestamp is taken each time toString runs, not when the record was built.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return new StringBuffer(sdf.format(Calendar.getInstance().getTime()))
                .append("," + this.appId)
                .append("," + this.deviceId)
                .append("," + this.version)
                .append("," + this.channel)
                .append("," +
                        (StringUtils.isEmpty(oaid) || oaid.length() < 20 ?
                                oaid :
                                oaid.substring(0, 20))
                )
                .append("," +
                        (StringUtils.isEmpty(imei) || imei.length() < 20 ?
                                imei :
                                imei.substring(0, 20))
                )
                .append("," +
                        (StringUtils.isEmpty(androidId) || androidId.length() < 20 ?
                                androidId :
                                androidId.substring(0, 20))
                ).toString();
    }
}
