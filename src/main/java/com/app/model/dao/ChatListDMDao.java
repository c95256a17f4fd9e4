/*
 * Maps ChatListDM objects, one row per conversation keyed by the peer's user id, to and from the
 * CHAT_LIST_DM table for greenDAO. The schema master calls createTable and dropTable when the
 * database is created or rebuilt, and greenDAO calls the other methods on insert, update and load.
 * Each column has one position, shared by the Properties ordinals, the CREATE TABLE order, the
 * 1-based bind indexes and the 0-based cursor offsets. Adding or moving a column therefore means
 * changing all four together.
 */
package com.app.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.model.dao.bean.ChatListDM;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_LIST_DM", keyed by the peer's user id.
 */
public class ChatListDMDao extends AbstractDao<ChatListDM, Long> {

    public static final String TABLENAME = "CHAT_LIST_DM";

    /**
     * Column descriptors in table order. The ordinal of each is its cursor offset, and the flag
     * true marks user_id as the primary key. Queries build their conditions from these.
     */
    public static class Properties {
        public final static Property User_id = new Property(0, long.class, "user_id", true, "user_id");
        public final static Property Group_id = new Property(1, int.class, "group_id", false, "group_id");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "nickname");
        public final static Property Avatar_url = new Property(3, String.class, "avatar_url", false, "avatar_url");
        public final static Property Sex = new Property(4, int.class, "sex", false, "sex");
        public final static Property Age = new Property(5, String.class, "age", false, "age");
        public final static Property Content = new Property(6, String.class, "content", false, "content");
        public final static Property Content_type = new Property(7, String.class, "content_type", false, "content_type");
        public final static Property Msg_status = new Property(8, int.class, "msg_status", false, "msg_status");
        public final static Property Unread_count = new Property(9, int.class, "unread_count", false, "unread_count");
        public final static Property Status = new Property(10, int.class, "status", false, "status");
        public final static Property Updated_at = new Property(11, long.class, "updated_at", false, "updated_at");
        public final static Property Ext_info = new Property(12, String.class, "ext_info", false, "ext_info");
    }

    public ChatListDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the statement leaves an existing table as it is, so it can run on
     * every open; with false, it fails if the table already exists. user_id is INTEGER PRIMARY
     * KEY, which in SQLite makes it the rowid itself.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_LIST_DM\" (" +
                "\"user_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"group_id\" INTEGER NOT NULL ," +
                "\"nickname\" TEXT," +
                "\"avatar_url\" TEXT," +
                "\"sex\" INTEGER NOT NULL ," +
                "\"age\" TEXT," +
                "\"content\" TEXT," +
                "\"content_type\" TEXT," +
                "\"msg_status\" INTEGER NOT NULL ," +
                "\"unread_count\" INTEGER NOT NULL ," +
                "\"status\" INTEGER NOT NULL ," +
                "\"updated_at\" INTEGER NOT NULL ," +
                "\"ext_info\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_LIST_DM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatListDM entity) {
        // Clearing first matters because the statement is reused across rows. A null String is
        // skipped by bindString rather than bound, so without clearing it would keep the previous
        // row's value instead of becoming NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getGroupId());
        // Column 3, nickname, is filled from getShowName(), while readEntity hands it back through
        // setNickname.
        bindString(stmt, 3, entity.getShowName());
        bindString(stmt, 4, entity.getAvatar_url());
        stmt.bindLong(5, entity.getSex());
        bindString(stmt, 6, entity.getAge());
        bindString(stmt, 7, entity.getContent());
        bindString(stmt, 8, entity.getContent_type());
        stmt.bindLong(9, entity.getMsgStatus());
        stmt.bindLong(10, entity.getUnReadCount());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getUpdatedAt());
        bindString(stmt, 13, entity.getExt_info());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatListDM entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Leaves the parameter unbound for null, which SQLite stores as NULL after clearBindings;
     * readString turns that back into null.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is made, since user_id is declared NOT NULL.
        return cursor.getLong(offset);
    }

    @Override
    public ChatListDM readEntity(Cursor cursor, int offset) {
        ChatListDM entity = new ChatListDM();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatListDM entity, int offset) {
        // Offsets are relative to offset, which greenDAO moves past earlier columns when a query
        // joins tables. offset + n must match bind index n + 1.
        entity.setUserId(cursor.getInt(offset));
        entity.setGroupId(cursor.getInt(offset + 1));
        entity.setNickname(readString(cursor, offset + 2));
        entity.setAvatar_url(readString(cursor, offset + 3));
        entity.setSex(cursor.getInt(offset + 4));
        entity.setAge(readString(cursor, offset + 5));
        entity.setContent(readString(cursor, offset + 6));
        entity.setContent_type(readString(cursor, offset + 7));
        entity.setMsgStatus(cursor.getInt(offset + 8));
        entity.setUnReadCount(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setUpdatedAt(cursor.getLong(offset + 11));
        entity.setExt_info(readString(cursor, offset + 12));
    }

    private static String readString(Cursor cursor, int index) {
        // Checks isNull first, so a NULL column becomes null rather than whatever getString
        // returns for it.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatListDM entity, long rowId) {
        // The entity is not changed: user_id is the rowid alias, so the returned row id already
        // equals the user id that was bound.
        return rowId;
    }

    @Override
    public Long getKey(ChatListDM entity) {
        return entity != null ? (long) entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(ChatListDM entity) {
        // Reports true for every entity, since the key is the user id the caller sets and there is
        // no generated key to wait for.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
