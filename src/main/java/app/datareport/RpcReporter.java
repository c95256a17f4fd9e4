/*
 * Reports data over RPC through a lazily created singleton holding two service proxies. report
 * hands the request to a ReportUploadTask thread, then polls the static lastResult until that
 * thread sets it or about five minutes pass; pendingRequest lets the task tell whether its result
 * is still wanted. uploadLog calls the log service directly with the log compressed and Base64
 * encoded.
 */
package app.datareport;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonUtils;

/**
 * RPC上报类
 */
public class RpcReporter implements DataReporter {
    public w rpcFactory = null;
    public BugTrackMessageService bugTrackService = null;
    public DataReportService dataReportService = null;

    /**
     * Both service proxies come from the same factory and the same options object, on which group
     * is set first.
     */
    public RpcReporter(Context context, String group) {
        aa options = new aa();
        options.a(group);
        rpcFactory = new h(context);
        bugTrackService = rpcFactory.a(BugTrackMessageService.class, options);
        dataReportService = rpcFactory.a(DataReportService.class, options);
    }

    public static RpcReporter instance;

    /**
     * Only the first call creates the instance; later calls return it and ignore their context and
     * group.
     */
    public static synchronized RpcReporter getInstance(Context context, String group) {
        if (instance == null) {
            instance = new RpcReporter(context, group);
        }

        return instance;
    }

    public static DataReportResult lastResult;

    /**
     * The request the current report call waits for; an upload of any other request is stale.
     */
    public static volatile DataReportRequest pendingRequest;

    public static DataReportResult getLastResult() {
        return lastResult;
    }

    public static DataReportResult setLastResult(DataReportResult result) {
        lastResult = result;
        return lastResult;
    }

    @Override
    public synchronized DataReportResult report(DataReportRequest request) throws InterruptedException {
        if (request == null) {
            return null;
        }

        if (dataReportService != null) {
            lastResult = null;
            pendingRequest = request;
            Thread uploadThread = new Thread(new ReportUploadTask(this, request));
            uploadThread.start();

            int wait_timeout = 5*60*1000; // 5 mins
            while (lastResult == null) {
                if (wait_timeout < 0) {
                    break;
                }
                Thread.sleep(50);
                wait_timeout -= 50;
            }

        }

        return getLastResult();
    }

    @Override
    public boolean uploadLog(String log) throws JSONException {
        // 参数处理
        if (CommonUtils.isBlank(log)) {
            return false;
        }

        if (bugTrackService == null) {
            return false;
        }

        // 调用服务器
        String resultStr = null;
        try {
            resultStr = bugTrackService.logCollect(CommonUtils.compressToUrlSafeBase64(log));
        } catch (Throwable e) {
        }

        if (CommonUtils.isBlank(resultStr)) {
            return false;
        }

        JSONObject joResult = new JSONObject(resultStr);
        // A response without a success key, or text that is not JSON, throws JSONException to the
        // caller.
        boolean success = (boolean) joResult.get("success");

        return success;
    }

    public static DataReportService getDataReportService(RpcReporter reporter) {
        return reporter.dataReportService;
    }

}
