/*
 * Declares sending a payment request that yields a result, and collecting a log entry by key.
 */
package report;

import org.json.JSONException;

import app.payment.PayParams;
import app.payment.PayResult;

public interface LogReporter {

    PayResult sendRequest(PayParams payParams) throws InterruptedException;

    boolean logCollect(String key) throws JSONException;

}
