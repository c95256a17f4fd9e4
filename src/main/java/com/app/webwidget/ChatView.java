package com.app.webwidget;

import android.net.Uri;
import android.text.TextUtils;

import app.api.AppNavigator;
import app.api.BaseApiProvider;
import app.ui.BaseProtocolPresenter;

import com.app.util.MLog;

/**
 * The presenter of a WebWidget: the object pages reach as JsCallback, and the app state the widget
 * reads on a back press.
 */
public class ChatView extends BaseProtocolPresenter {
    private final JsInterface jsInterface = new JsInterface();
    private final AppController appController = new AppController();

    public JsInterface getJsInterface() {
        return jsInterface;
    }

    public AppController getAppController() {
        return appController;
    }

    public class JsInterface {

        /**
         * Web addresses load in the page; other links (app pages) go to the router, and are taken
         * from the web view when it handles them.
         */
        public boolean shouldIntercept(String url) {
            if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            return getRouter().handleLink(url, null, null);
        }

        public void onPageLoaded(String url) {
            MLog.i("webview", "page loaded:" + url);
        }
    }

    public static class AppController {
        private final BackInterceptor backInterceptor = new BackInterceptor();

        public BackInterceptor getBackInterceptor() {
            return backInterceptor;
        }

        /**
         * With remove the value is taken out of the app's store as it is read.
         */
        public Object getTempData(String key, boolean remove) {
            AppNavigator navigator = BaseApiProvider.getCoreApi();
            return navigator.loadStoredObject(key, remove);
        }
    }

    public static class BackInterceptor {

        /**
         * A page that asks for it with intercept_back=1 in its address keeps the back key from
         * going back in the web history.
         */
        public boolean interceptBack(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() && "1".equals(uri.getQueryParameter("intercept_back"));
        }
    }
}
