package app.datareport;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import app.util.CommonUtils;

/**
 * Always sets RpcReporter's shared last result, so a thread waiting in report stops polling.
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
        try {
            RpcReporter.setLastResult(RpcReporter.getDataReportService(reporter).reportData(request));
        } catch (Throwable e) {
            DataReportResult result = new DataReportResult();
            result.success = false;
            result.resultCode = "static data rpc upload error, "
                    + "" + CommonUtils.stackTraceToString(e);
            RpcReporter.setLastResult(result);
            CommonUtils.stackTraceToString(e);
        }
    }
}
