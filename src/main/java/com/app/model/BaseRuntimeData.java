/*
 * Holds the signed-in User of the process in its single instance and forwards the id, login
 * status, current activity and context to RuntimeData.
 */
package com.app.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.User;

/**
 * The signed-in user of this process, beside the state RuntimeData keeps.
 */
public class BaseRuntimeData {

    private static final BaseRuntimeData instance = new BaseRuntimeData();

    private User user;

    public static BaseRuntimeData getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUserId() {
        return RuntimeData.getInstance().getUserId();
    }

    /**
     * Logging out also drops the stored user. Logging in leaves it as it is, so setUser is needed
     * to set it.
     */
    public void setLoginStatus(boolean status) {
        RuntimeData.getInstance().setLoginStatus(status);
        if (!status) {
            user = null;
        }
    }

    public AppCompatActivity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }
}
