/*
 * Holds the fields of a payment request as public strings, with extra key-value parameters kept in
 * a separate map.
 */
package app.payment;

import java.util.Map;

public class PayParams {
    public String requestPartner;
    public String requestId;

    public String requestSign;
    public String requestBody;
    public String requestMethod;

    public String requestCode;
    public String requestTime;
    public String requestVersion;
    public String requestNonce;
    public Map<String, String> extraParams;
}
