/*
 * Extends the payment status with the fields of a payment result, and derives success, a default
 * status and an error type from them.
 */
package app.payment;

import app.sign.SignVerifier;

public class PayResult extends PayStatus {
    public String resultStatus;
    public String resultMemo;
    public String resultData;
    public String resultSign;
    public String resultTradeNo;
    public String successValue;
    public String resultUserId;
    public String resultNonce;
    public String resultExtra = "";

    public boolean isSuccess() {
        // Only the exact string "1" counts as success; null or any other value is failure.
        return "1".equals(successValue);
    }

    public String getResultStatus() {
        // A null status reads as "0".
        return resultStatus == null ? "0" : resultStatus;
    }

    public int resolveErrorType() {
        // 有结果时按签名校验结果返回 2 或 1; appkey 错误返回 3; 其余返回 2
        if (hasResult) {
            if (!SignVerifier.verify(resultSign)) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if ("APPKEY_ERROR".equals(statusCode))
                return 3;
        }

        return 2;
    }
}
