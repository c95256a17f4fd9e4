package com.app.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.dao.bean.ChatListDM;
import com.app.util.MLog;

/**
 * Opens the local chat store of the signed-in user: one database per user, "chat_<uid>.db".
 * open after login, close on logout; the entities reach their DAOs through getDaoSession.
 */
public class DaoManager {

    private static final DaoManager instance = new DaoManager();

    private DaoMaster.OpenHelper helper;
    private volatile DaoSession daoSession;
    private String userId;

    public static DaoManager instance() {
        return instance;
    }

    /**
     * Opens the store of userId, closing the one of another user first. Nothing happens when it
     * is already open for that user.
     */
    public synchronized void open(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (daoSession != null && TextUtils.equals(this.userId, userId)) {
            return;
        }
        close();
        try {
            helper = new DaoMaster.OpenHelper(context.getApplicationContext(), "chat_" + userId + ".db");
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            this.userId = userId;
        } catch (Exception e) {
            MLog.e("greendao", "open " + userId + ": " + e.getMessage());
            close();
        }
    }

    public synchronized void close() {
        daoSession = null;
        userId = null;
        ChatListDM.removeAfter(0);
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public boolean isOpened() {
        return daoSession != null;
    }

    /**
     * Null while no store is open.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
