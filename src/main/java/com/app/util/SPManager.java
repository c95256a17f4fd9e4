/*
 * Wraps SharedPreferences: every getter and setter looks up the file anew through sp(), so it
 * follows the current user and context, and every write uses apply. getInstance gives the shared
 * app-wide file, which is not per user. Other instances are built with their own name and flags.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

public class SPManager {

    /**
     * Lazily built under the class lock in getInstance.
     */
    private static SPManager instance;

    private final String name;
    private final boolean userScoped;
    private final boolean multiProcess;

    /**
     * userScoped keeps a separate file for each logged-in user; multiProcess opens the file in
     * multi-process mode.
     */
    public SPManager(String name, boolean userScoped, boolean multiProcess) {
        this.name = name;
        this.userScoped = userScoped;
        this.multiProcess = multiProcess;
    }

    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager("app_preferences", false, false);
        }
        return instance;
    }

    /**
     * Asked of the current context each time (the system keeps one instance per file), so a user
     * switch or a new application context is followed.
     */
    private SharedPreferences sp() {
        Context context = RuntimeData.getInstance().getContext();
        // With name "chat", userScoped set and user id 42, the file is "chat_42".
        String file = userScoped ? name + "_" + RuntimeData.getInstance().getUserId() : name;
        return context.getSharedPreferences(file, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    /**
     * Makes a per-user key inside whichever file is in use: "muted" with user 42 becomes
     * "muted_42"; in a user-scoped file the id then appears in both the file and the key.
     */
    private String userKey(String key) {
        return key + "_" + RuntimeData.getInstance().getUserId();
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "" rather than null.
        return sp().getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(userKey(key), value);
    }

    public boolean getUserIdBoolean(String key, boolean defValue) {
        return getBoolean(userKey(key), defValue);
    }
}
