/*
 * Push service for the HeyTap SDK. initConfig takes appKey and appSecret from PushConfig and falls
 * back to manifest meta-data, and it must run before register. register initializes the SDK,
 * checks device support and credentials, then registers with this object as the SDK callback. The
 * register ID is reported with an oppo_ prefix, either at once if it is already available or later
 * through onRegister.
 */
package app.drararo;

import android.content.Context;
import android.text.TextUtils;

import app.callback2.StringCallback;

import app.push.BasePushService;
import app.push.PushConfig;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class DraraRoService extends BasePushService implements ICallBackResultService {

	public String appKey = "";
	public String appSecret = "";

	@Override
	public void initConfig(Context context, PushConfig config) {
		// A null config leaves both fields empty, so the meta-data lookups below fill them.
		if (null != config) {
			appKey = config.getAppKey();
			appSecret = config.getAppSecret();
		}

		if (TextUtils.isEmpty(appKey))
			appKey = getMetaData(context, "com.oppo.push.app_key");

		if (TextUtils.isEmpty(appSecret))
			appSecret = getMetaData(context, "com.oppo.push.app_secret");
	}

	@Override
	public void register(Context context, StringCallback resultCallback) {
		HeytapPushManager.init(context, debug);

		if (HeytapPushManager.isSupportPush()) {
			// If either value is empty, both keys are logged as missing and registration is
			// skipped, so no ID is ever reported.
			if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
				logMissingKey("com.oppo.push.app_key");
				logMissingKey("com.oppo.push.app_secret");
				return;
			}

			log("com.oppo.push.app_key=" + appKey + ";com.oppo.push.app_secret=***");
			HeytapPushManager.register(context, appKey, appSecret, this);
			// Reports at once only if a non-empty ID already exists; otherwise only onRegister
			// reports it, and it uses the inherited callback field, not resultCallback.
			String regId = HeytapPushManager.getRegisterID();
			if (!TextUtils.isEmpty(regId) && null != resultCallback) {
				resultCallback.onResult("oppo_" + regId);
			}
		} else {
			log("oppo 该机子不支持");
		}
	}

	@Override
	public void onRegister(int code, String s) {
		// Code 0 means success; a non-empty ID is forwarded with the same oppo_ prefix that
		// register uses.
		if (code == 0) {
			log("oppo 获取成功");
			if (callback != null && !TextUtils.isEmpty(s)) {
				callback.onResult("oppo_" + s);
			}
		} else {
			log("oppo 获取失败 error_code " + code);
		}
	}

	@Override
	public void onUnRegister(int i) {

	}

	@Override
	public void onGetPushStatus(int i, int i1) {

	}

	@Override
	public void onGetNotificationStatus(int i, int i1) {

	}

	@Override
	public void onSetPushTime(int i, String s) {

	}

}
