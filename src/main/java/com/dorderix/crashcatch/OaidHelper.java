/*
 * Supplies an OAID backed by the "cc_oaid" store. A cached id, or an Application context, decides
 * the path: a cached value, or any context that is not an Application, is passed to the callback
 * at once. Otherwise OaidFetcher runs, and its result is passed to the callback and then cached. A
 * fetch error never calls the callback, and a null context returns without calling it.
 */
package com.dorderix.crashcatch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import oaid.OaidFetcher;
import oaid.OaidListener;
import storage.KeyValueStore;

public class OaidHelper {

    public static void getOaid(Context context, final OaidCallback callback) {
        if (context == null) {
            return;
        }
        final KeyValueStore prefs = new KeyValueStore(context, "cc_oaid");
        String oaid = prefs.getString("open-oaid");
        if (context instanceof Application && TextUtils.isEmpty(oaid)) {
            OaidFetcher.fetch(context, new OaidListener() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    if (callback != null) {
                        callback.onOaid(oaid);
                    }
                    // The id is cached only after the callback returns, so a callback that throws
                    // leaves nothing cached.
                    prefs.putString("open-oaid", oaid);
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    // 获取失败时不回调
                }
            });
        } else {
            if (callback != null) {
                callback.onOaid(oaid);
            }
        }
    }

    public interface OaidCallback {
        void onOaid(String oaid);
    }
}
