/*
 * Sends a GET request for the user's simple profile through HttpUtil, using the inherited session
 * and parameters from buildParams. The result reaches the supplied ResultListener through a
 * RequestCallback.
 */
package app.user.info;

import android.content.Context;
import android.os.Bundle;

import http.HttpGlobals;
import http.HttpUtil;

import listener.ResultListener;

import request.BaseRequest;

import session.ApiSession;

public class UserInfoRequest extends BaseRequest {

    public UserInfoRequest(Context context, ApiSession httpListener) {
        super(httpListener);
    }

    public void requestUserInfo(final ResultListener responseI) {
        Bundle param = buildParams();
        RequestCallback callback = new RequestCallback(responseI);
        HttpUtil.request(session, HttpGlobals.get(), "user/get_simple_userinfo",
                param, "GET", callback);
    }
}
