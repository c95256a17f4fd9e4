/*
 * Holds one DAO for each of the two chat tables over a single database, built from the configs
 * DaoMaster registered. Each config is cloned before its identity scope is set. Every session
 * therefore keeps its own cache of loaded entities, and sessions do not share objects.
 */
package com.app.model.dao;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one open database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatMsgDMDaoConfig;
    private final DaoConfig chatListDMDaoConfig;

    private final ChatMsgDMDao chatMsgDMDao;
    private final ChatListDMDao chatListDMDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        chatMsgDMDaoConfig = daoConfigMap.get(ChatMsgDMDao.class).clone();
        chatMsgDMDaoConfig.initIdentityScope(type);
        chatListDMDaoConfig = daoConfigMap.get(ChatListDMDao.class).clone();
        chatListDMDaoConfig.initIdentityScope(type);

        chatMsgDMDao = new ChatMsgDMDao(chatMsgDMDaoConfig, this);
        chatListDMDao = new ChatListDMDao(chatListDMDaoConfig, this);

        // Maps each entity class to its DAO, so generic session calls such as insert or update
        // find the right table from the object's class.
        registerDao(ChatMsgDM.class, chatMsgDMDao);
        registerDao(ChatListDM.class, chatListDMDao);
    }

    /**
     * Empties both identity scopes, so later loads build fresh objects from the database rather
     * than returning cached ones.
     */
    public void clear() {
        chatMsgDMDaoConfig.clearIdentityScope();
        chatListDMDaoConfig.clearIdentityScope();
    }

    public ChatMsgDMDao getChatMsgDMDao() {
        return chatMsgDMDao;
    }

    public ChatListDMDao getChatListDMDao() {
        return chatListDMDao;
    }
}
