package app.datareport;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import app.util.CommonUtils;

/**
 * Sets RpcReporter's shared last result, so a thread waiting in report stops polling; a result
 * for a request that report no longer waits for is dropped.
 */
public class ReportUploadTask implements Runnable {
    public final RpcReporter reporter;
    public final DataReportRequest request;

    public ReportUploadTask(RpcReporter reporter, DataReportRequest request) {
        this.reporter = reporter;
        this.request = request;
    }

    @Override
    public void run() {
        DataReportResult result;
        try {
            result = RpcReporter.getDataReportService(reporter).reportData(request);
        } catch (Throwable e) {
            result = new DataReportResult();
            result.success = false;
            result.resultCode = "static data rpc upload error, "
                    + "" + CommonUtils.stackTraceToString(e);
            CommonUtils.stackTraceToString(e);
        }
        if (RpcReporter.pendingRequest == request) {
            RpcReporter.setLastResult(result);
        }
    }
}
