package k.i.w.i.m.ads;

import com.app.adapter.BaseAdsCenterAdapter;
import com.app.model.protocol.bean.AdProtocol;

/**
 * 描述：信息流适配器
 */
public abstract class AdInfoFlowAdapter<T extends AdProtocol> extends BaseAdsCenterAdapter<T> {

}
