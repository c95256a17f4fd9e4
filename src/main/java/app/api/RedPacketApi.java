/*
 * Declares a single callback-based call that loads one red packet by its id.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketApi {

    void loadRedPacket(String id, RequestDataCallback<RedPacket> callback);
}
