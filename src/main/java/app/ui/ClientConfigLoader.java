/*
 * Requests the client configuration from the room API and, when the reply has error 0, stores it
 * and hands the given user on to the preview view. The reply is cached as JSON in config.dat under
 * the private path. If the reply is flagged as an auth version, the cache is deleted instead. Then
 * the same reply is stored under the auth_version key, and showUser runs last.
 */
package app.ui;

import app.api.ApiProvider;
import com.app.json.JsonUtil;
import app.views.PreviewView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * App配置加载
 */
public class ClientConfigLoader extends BaseProtocolPresenter {
    public PreviewView previewPresenter;

    public ClientConfigLoader(PreviewView presenter) {
        this.previewPresenter = presenter;
    }


    /***
     * 请求配置
     */
    public void loadClientConfig(final User user) {
        ApiProvider.getRoomApi().loadClientConfig(new RequestDataCallback<ClientConfigP>() {

            @Override
            public void dataCallback(ClientConfigP protocol) {
                if (handleProtocolResult(protocol, false)) {
                    if (protocol.getError() == 0) {
                        // auth version 时删除本地缓存，否则写入缓存
                        cacheConfig(protocol.isIs_auth_version() ? null : protocol);
                        expireTime().saveValue("auth_version", protocol);
                        previewPresenter.showUser(user);
                    }
                }
            }

        });

    }


    /**
     * 缓存配置
     */
    public final void cacheConfig(ClientConfigP protocol) {
        final String path = FileUtil.getPrivatePath() + "/config.dat";
        final File cacheFile = new File(path);
        if (protocol == null) {
            MLog.i("launch", "delete cache");
            cacheFile.delete();
            return;
        }
        // Serialization runs before the try, so only exceptions from the file steps below are
        // caught and printed.
        String msg = JsonUtil.toJSONString(protocol);
        try {
            // Any old file is removed and recreated, and the stream is opened with append false,
            // so the file holds only this reply's JSON bytes.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            cacheFile.getParentFile().mkdirs();
            cacheFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(cacheFile, false);
            try {
                fos.write(msg.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
