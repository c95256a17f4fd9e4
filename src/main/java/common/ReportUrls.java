/*
 * Builds the crash-report and device-report endpoint URLs from the runtime configuration each time
 * one is asked for.
 */
package common;

import com.app.model.RuntimeData;
import com.app.util.BaseConst;

public class ReportUrls {

    public static String crashUrl() {
        return RuntimeData.getInstance().getURL(BaseConst.API.API_CLIENT_REPORT_INFO);
    }

    public static String deviceUrl() {
        return RuntimeData.getInstance().getURL(BaseConst.API.API_DEVICES_REPORT);
    }
}
