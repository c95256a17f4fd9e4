/*
 * Contract for reporters: report sends a request and returns its result; uploadLog sends a text
 * log and reports success.
 */
package app.datareport;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface DataReporter {
    public DataReportResult report(DataReportRequest request) throws InterruptedException;
    public boolean uploadLog(String log) throws JSONException;
}
