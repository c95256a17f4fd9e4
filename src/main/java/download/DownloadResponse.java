package download;

import com.alibaba.fastjson.JSONObject;

/**
 * The payload a DownloadCallback event carries: named values.
 */
public class DownloadResponse extends JSONObject {
}
