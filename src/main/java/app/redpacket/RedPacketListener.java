/*
 * View callback that gets a grabbed red packet, or null when the grab fails.
 */
package app.redpacket;

import base.BaseView;

import com.app.model.protocol.bean.RedPacket;

public interface RedPacketListener extends BaseView {

	void onRedPacket(RedPacket msg);

}
