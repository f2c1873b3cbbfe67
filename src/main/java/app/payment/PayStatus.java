/*
 * Base status holder with a status code that starts empty and a flag for whether a result exists.
 */
package app.payment;

/**
 * 支付控制句柄
 */
public class PayStatus {
    public String statusCode;
    public boolean hasResult = false;

    public PayStatus() {
        statusCode = "";
    }
}
