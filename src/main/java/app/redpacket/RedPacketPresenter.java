/*
 * Presenter that grabs or reports a red packet by its ID through the room API and passes grab
 * results to its RedPacketListener, which also serves as the error view. setRedPacketId must be
 * called before either request, because both send the current redPacketId field.
 */
package app.redpacket;

import base.BaseView;

import app.api.ApiProvider;
import app.api.AppApi;
import app.ui.BaseProtocolPresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.RedPacket;

public class RedPacketPresenter extends BaseProtocolPresenter {

	public RedPacketListener listener;
	public AppApi api = ApiProvider.getRoomApi();
	//红包ID
	public String redPacketId;

	public RedPacketPresenter(RedPacketListener listener) {
		this.listener = listener;
	}

	@Override
	public BaseView getErrorView() {
		return listener;
	}

	//请求红包，失败时回调 null
	public void requestRedPacket(){
		api.grabRedPacket(redPacketId, new RequestDataCallback<RedPacket>() {
			@Override
			public void dataCallback(RedPacket msg) {
				// A null response and an unsuccessful one are both delivered as null, so the
				// listener cannot tell them apart.
				if (msg != null && msg.isSuccess()) {
					listener.onRedPacket(msg);
				}else {
					listener.onRedPacket(null);
				}
			}
		});
	}

	//上报红包，不处理返回结果
	public void reportRedPacket(){
		api.postFeedback(redPacketId, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol msg) {
			}
		});
	}

	public void setRedPacketId(String redPacketId) {
		this.redPacketId = redPacketId;
	}
}
