/*
 * Declares how protocol URLs are received as a list, opened by module and type, saved, and looked
 * up from a response JSON string.
 */
package app.api;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface ProtocolUrlHandler {
    void onProtocolUrlsLoaded(List<ProtocolUrlB> list);

    void openProtocolUrl(String module, String type, boolean isStr, boolean isAd);

    void saveProtocolUrl(String jsonUrl, String vodUrl, boolean isHttps);

    String getProtocolUrl(String rspJson);
}
