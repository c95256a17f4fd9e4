/*
 * Requests red-packet details by posting the packet id to the detail endpoint through HTTPCaller.
 * The parsed RedPacket reaches the caller's callback, and the class holds only a lazily created
 * singleton.
 */
package app.api2;

import app.api.RedPacketApi;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

import java.util.ArrayList;
import java.util.List;

public class RedPacketApiImpl implements RedPacketApi {

    public static RedPacketApiImpl instance;

    public static RedPacketApi getInstance() {
        if (instance == null) {
            instance = new RedPacketApiImpl();
        }
        return instance;
    }


    @Override
    public void loadRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        String url = RuntimeData.getInstance().getURL("/api/red_packets/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        // The id is sent unchanged as the only form field.
        pairs.add(new NameValuePair("id", id));

        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }

}
