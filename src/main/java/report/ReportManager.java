/*
 * Provides one shared LogReporter whose calls go through a static ReportClient, which the first
 * getInstance call builds from the context and schema. A null context returns null and creates
 * nothing. Later calls return the existing instance and ignore their schema. sendRequest converts
 * the params into a report request, sends it, and converts the response back into a result.
 */
package report;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

import app.payment.PayConverter;
import app.payment.PayParams;
import app.payment.PayResult;
import report.client.ReportClient;
import report.client.ReportClientFactory;

public class ReportManager implements LogReporter {

    public static LogReporter instance;
    public static ReportClient reporter;

    public static LogReporter getInstance(Context context, String schema) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            reporter = ReportClientFactory.create(context, schema);
            instance = new ReportManager();
        }
        return instance;
    }

    @Override
    public PayResult sendRequest(PayParams payParams) throws InterruptedException {
        DataReportRequest request = PayConverter.toRequest(payParams);
        return PayConverter.toResult(reporter.send(request));
    }

    @Override
    public boolean logCollect(String key) throws JSONException {
        return reporter.logCollect(key);
    }

}
