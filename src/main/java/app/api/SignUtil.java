/*
 * Each signature is the CryptoUtils.md5 digest of the inputs' own digests joined together and
 * followed by a secret. The secret is read once from ExceptionHandle.handleA() when the class
 * loads.
 */
package app.api;

import com.ixriza.weatherwy.application.ExceptionHandle;

import app.util.CryptoUtils;

public final class SignUtil {

    private static final String secret = ExceptionHandle.handleA();

    private static String encodeLong(long value) {
        return encodeString(String.valueOf(value));
    }

    /**
     * Example: signTimes(1, 2) is md5(md5("1") + md5("2") + secret), so swapping the arguments
     * changes the result.
     */
    public static String signTimes(long t1, long t2) {
        return encodeString(encodeLong(t1) + encodeLong(t2) + secret);
    }

    private static String encodeString(String value) {
        return CryptoUtils.md5(value);
    }

    /**
     * Both parts are digested before joining: the time as its decimal string, so signWithTime(v,
     * 5) uses md5("5").
     */
    public static String signWithTime(String value, long time) {
        return encodeString(encodeString(value) + encodeLong(time) + secret);
    }

    public static String signPair(String a, String b) {
        return encodeString(encodeString(a) + encodeString(b) + secret);
    }

}
