/*
 * Drives the launch screen: it requests the client configuration, retries until a reply arrives,
 * applies it, and then moves to the main screen no sooner than a minimum splash time. A null reply
 * is retried every 500 ms while the network is usable; otherwise it waits for a network callback
 * registered as auth. An error reply skips configuration and goes straight to main. The isToMain
 * flag, set in navigateToMain and checked in applyConfig, makes the move to main happen at most
 * once.
 */
package app.ui;

import android.os.Handler;
import android.text.TextUtils;

import app.api.ApiProvider;
import app.api.AppApi;
import app.executor.ExecutorFacade;
import com.app.json.JsonUtil;
import app.loading.LoadingState;
import app.network.NetCallback;
import base.BaseView;
import app.views.LaunchView;

import com.app.core.R;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.ThirdAuth;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 启动管理器
 */
public class LaunchPresenter extends BaseProtocolPresenter {
    public LaunchView navigator;// 导航器
    public long startTimeMillis = 0;// 开始时间
    /**
     * Measured from construction time; raised to 2000 ms when the app config is in debug mode.
     */
    public long minSplashDelay = 1200;// 进入首页前的最小等待时间
    public AppApi configService;// 获取APP配置的服务
    /**
     * Created lazily on the first postDelayed call, bound to the looper of the thread making that
     * call.
     */
    public Handler handler = null;
    public boolean isToMain = false;// 是否进入了首页

    public LaunchPresenter(LaunchView launchView) {
        navigator = launchView;
        startTimeMillis = System.currentTimeMillis();
        if (null == configService) {
            configService = ApiProvider.getRoomApi();
        }
    }

    @Override
    public BaseView getErrorView() {
        return navigator;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the auth callback and clearing the handler keep a pending config retry
        // from running after the screen is destroyed.
        RuntimeData.getInstance().unRegisterNetCallback("auth");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始启动APP，请求APP基本数据，成功后跳转主界面
     */
    public void start() {
        MLog.i("ansen", "start");
        requestConfig();
    }


    // 跳转主界面
    public final void navigateToMain() {
        MLog.i("launcher", "配置接口返回 to main isToMain:" + isToMain, true);
        if (isToMain) {
            return;
        }

        isToMain = true;

        if (RuntimeData.getInstance().getAppConfig().getDebug()) {
            minSplashDelay = 2000;
        }

        long diff = System.currentTimeMillis() - startTimeMillis;
        MLog.i("launcher", "配置接口返回 to main diff:" + diff, true);
        // If more than the minimum time has passed, main opens at once; otherwise it is posted for
        // the remainder. For example, a reply after 500 ms with a 1200 ms minimum waits 700 ms,
        // and a diff of exactly 1200 posts with zero delay.
        if (diff > minSplashDelay) {
            navigator.toMain();
        } else {
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i("launcher", "配置接口返回 to main postHandler", true);
                    if (navigator != null) {
                        navigator.toMain();
                    }
                }
            }, minSplashDelay - diff);
        }

        try {
            // initPusher runs after the move to main has been started or scheduled. Its exceptions
            // are caught and logged so they do not escape navigateToMain.
            initPusher();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("launcher", "initpusher exception " + e, true);
        }
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        return RuntimeData.getInstance().getLoginStatus();
    }

    public final void postDelayed(Runnable runnable, long delay) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(runnable, delay);
    }

    // 请求APP配置
    public final void requestConfig() {
        configService.loadClientConfig(new RequestDataCallback<ClientConfigP>(false, true, this) {
            @Override
            public void dataCallback(ClientConfigP protocol) {

                MLog.i("launcher", "配置接口返回 " + protocol, true);

                if (null == protocol) {
                    // With no reply and a usable network, the request repeats after 500 ms through
                    // postDelayed, and each further failure schedules one more attempt.
                    if (RuntimeData.getInstance().isNetUsable) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestConfig();
                            }
                        }, 500);
                    } else {
                        // Without network, the request repeats when the auth network callback
                        // fires, and the navigator is told the network is unavailable.
                        RuntimeData.getInstance().registerNetCallback("auth", new NetCallback() {

                            @Override
                            public void netCallback() {
                                MLog.i("launcher", "配置接口返回 网络不好注册回调", true);
                                requestConfig();
                            }
                        });
                        if (navigator != null) {
                            navigator.netUnable();
                        }
                    }
                } else {
                    if (protocol.getError() == 0) {
                        MLog.i("launcher", "配置接口返回 信息保存文件 1", true);
                        // 缓存到磁盘，auth version 时删除缓存
                        writeConfigFile(protocol.isIs_auth_version() ? null : protocol);

                        MLog.i("launcher", "配置接口返回 信息保存文件", true);
                        applyConfig(protocol);
                    } else {
                        // On an error reply an empty ClientConfigP is stored under auth_version
                        // and configuration is skipped, but the app still proceeds to main.
                        expireTime().saveValue("auth_version", new ClientConfigP());
                        navigateToMain();
                    }
                }
            }

            @Override
            public void onRetry(boolean isForce, String processText) {
                if (navigator != null) {
                    // While the permission dialog is shown the retry is dropped entirely,
                    // including the base class retry handling.
                    if (navigator.isPermissionDialogShown()) {
                        return;
                    }
                    if (!LoadingState.isProgressHidden()) {
                        navigator.showProgress(R.string.loading, false, true);
                    }
                }
                super.onRetry(isForce, processText);
            }
        });
    }


    /**
     * 缓存配置
     */
    public final void writeConfigFile(ClientConfigP protocol) {
        final String path = FileUtil.getPrivatePath() + "/config.dat";
        final File cacheFile = new File(path);
        if (protocol == null) {
            MLog.i("launch", "delete cache");
            cacheFile.delete();
            return;
        }
        try {
            // Here serialization sits inside the try, so its exceptions are printed along with
            // file errors.
            String msg = JsonUtil.toJSONString(protocol);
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

    /**
     * 应用获取到的APP配置
     */
    public final synchronized void applyConfig(ClientConfigP protocol) {
        MLog.i("launcher", "配置接口返回 success isToMain ：" + isToMain, true);
        // The synchronized method and the isToMain check together keep a second reply from
        // applying configuration after navigation has begun.
        if (isToMain) {
            return;
        }

        // 加载插件
        protocol.loadPlugins();
        // Plugins are loaded and the reply is stored under auth_version before domains are
        // replaced; domain replacement happens only when a url manager exists.
        expireTime().saveValue("auth_version", protocol);
        if (null != RuntimeData.getInstance().urlManager) {
            RuntimeData.getInstance().urlManager.replaceDomain(protocol.getDomains());
        }

        List<ThirdAuth> list = protocol.getThird_auths();
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                ThirdAuth auth = list.get(i);
                if (auth == null) {
                    continue;
                }
                // Only the first weixin entry is examined. The loop breaks there even when its app
                // id or secret is empty, which leaves the existing WeChat config unchanged.
                if (TextUtils.equals("weixin", auth.getThird_name())) {
                    if (!TextUtils.isEmpty(auth.app_id)
                            && !TextUtils.isEmpty(auth.app_secret)) {
                        AppConfig.WeChatConfig wechat = new AppConfig.WeChatConfig(auth.getApp_id(),
                                auth.getApp_secret());
                        RuntimeData.getInstance().getAppConfig().weChatConfig = wechat;
                    }
                    break;
                }
            }
        }

        navigateToMain();
    }

}
