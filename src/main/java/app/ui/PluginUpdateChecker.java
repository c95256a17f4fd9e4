/*
 * Asks the main API for plugin update information. When the reply has an error reason, that reason
 * is shown as a toast through the core API.
 */
package app.ui;

import android.text.TextUtils;

import app.api.ApiProvider;
import app.api.MainApi;
import app.api.BaseApiProvider;
import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PluginUpdateP;

/**
 * 插件更新检查
 */
public class PluginUpdateChecker extends BaseProtocolPresenter {

    /**
     * 检查插件更新
     */
    public void checkPluginUpdate() {
        MainApi api = ApiProvider.getMainApi();
        String skuId = "";
        api.fetchPluginUpdate(skuId, new RequestDataCallback<PluginUpdateP>() {
            @Override
            public void dataCallback(PluginUpdateP protocol) {
                if (handleProtocolResult(protocol, false)) {
                    // The toast depends only on error_reason being non-empty, not on the reply's
                    // error code.
                    if (!TextUtils.isEmpty(protocol.getError_reason()))
                        BaseApiProvider.getCoreApi().showToast(protocol.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getErrorView() {
        return null;
    }
}
