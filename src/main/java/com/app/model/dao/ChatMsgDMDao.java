/*
 * Maps ChatMsgDM messages to and from the CHAT_MSG_DM table for greenDAO, storing the sender and
 * receiver User objects as JSON text through JsonUtil and parsing them back on load. SQLite
 * generates each row's local key on insert, separate from the server's id column.
 * updateKeyAfterInsert writes that key back into the entity so later updates find the row. The
 * bind and read hooks use column positions that must stay in step with the Properties ordinals and
 * the CREATE TABLE order.
 */
package com.app.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.json.JsonUtil;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MSG_DM". Sender and receiver are kept as JSON text.
 */
public class ChatMsgDMDao extends AbstractDao<ChatMsgDM, Long> {

    public static final String TABLENAME = "CHAT_MSG_DM";

    /**
     * Column descriptors in table order. localId is the key and uses the boxed Long, so that null
     * can mean the row has not been inserted yet.
     */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "localId");
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property Group_id = new Property(2, int.class, "group_id", false, "group_id");
        public final static Property Sender_id = new Property(3, int.class, "sender_id", false, "sender_id");
        public final static Property Sender = new Property(4, String.class, "sender", false, "sender");
        public final static Property Receiver = new Property(5, String.class, "receiver", false, "receiver");
        public final static Property Content = new Property(6, String.class, "content", false, "content");
        public final static Property Content_type = new Property(7, String.class, "content_type", false, "content_type");
        public final static Property Type = new Property(8, int.class, "type", false, "type");
        public final static Property Description = new Property(9, String.class, "description", false, "description");
        public final static Property Status = new Property(10, int.class, "status", false, "status");
        public final static Property Created_at = new Property(11, long.class, "created_at", false, "created_at");
        public final static Property From = new Property(12, String.class, "from", false, "from");
        public final static Property Re_send = new Property(13, boolean.class, "re_send", false, "re_send");
    }

    public ChatMsgDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With localId declared AUTOINCREMENT, SQLite never reuses the key of a deleted row.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MSG_DM\" (" +
                "\"localId\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"id\" TEXT," +
                "\"group_id\" INTEGER NOT NULL ," +
                "\"sender_id\" INTEGER NOT NULL ," +
                "\"sender\" TEXT," +
                "\"receiver\" TEXT," +
                "\"content\" TEXT," +
                "\"content_type\" TEXT," +
                "\"type\" INTEGER NOT NULL ," +
                "\"description\" TEXT," +
                "\"status\" INTEGER NOT NULL ," +
                "\"created_at\" INTEGER NOT NULL ," +
                "\"from\" TEXT," +
                "\"re_send\" INTEGER NOT NULL );");
        // Composite index on group_id then created_at, matching queries that pick one conversation
        // and walk it by time, as getMsgsByType in ChatMsgDM does. It takes the same IF NOT EXISTS
        // switch as the table, so a repeated create does not fail on it.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MSG_DM_group_id_created_at ON \"CHAT_MSG_DM\"" +
                " (\"group_id\" ASC,\"created_at\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MSG_DM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMsgDM entity) {
        // Cleared so that values skipped below (a null key, null strings, null users) become NULL
        // instead of keeping the previous row's bindings.
        stmt.clearBindings();
        Long localId = entity.getLocalId();
        // Leaving the key unbound on insert lets SQLite assign the next rowid.
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        bindString(stmt, 2, entity.getId());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getSender_id());
        // Sender and receiver are serialized whole to JSON. A null value leaves the column NULL,
        // which readUser turns back into null.
        if (entity.getSender() != null) {
            stmt.bindString(5, JsonUtil.toJSONString(entity.getSender()));
        }
        if (entity.getReceiver() != null) {
            stmt.bindString(6, JsonUtil.toJSONString(entity.getReceiver()));
        }
        bindString(stmt, 7, entity.getContent());
        bindString(stmt, 8, entity.getContent_type());
        // The type column is derived from content_type by ChatMsgDM.getType(). It is written here
        // but never read back in readEntity.
        stmt.bindLong(9, entity.getType());
        bindString(stmt, 10, entity.getDescription());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getCreated_at());
        bindString(stmt, 13, entity.getFrom());
        // SQLite has no boolean type, so re_send is stored as 1 or 0 and read back as true when
        // nonzero.
        stmt.bindLong(14, entity.isRe_send() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMsgDM entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatMsgDM readEntity(Cursor cursor, int offset) {
        ChatMsgDM entity = new ChatMsgDM();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMsgDM entity, int offset) {
        // Offset + 8, the type column, is skipped, because the entity works its type out from
        // content_type.
        entity.setLocalId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setId(readString(cursor, offset + 1));
        entity.setGroupId(cursor.getInt(offset + 2));
        entity.setSender_id(cursor.getInt(offset + 3));
        entity.setSender(readUser(cursor, offset + 4));
        entity.setReceiver(readUser(cursor, offset + 5));
        entity.setContent(readString(cursor, offset + 6));
        entity.setContent_type(readString(cursor, offset + 7));
        entity.setDescription(readString(cursor, offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setCreated_at(cursor.getLong(offset + 11));
        entity.setFrom(readString(cursor, offset + 12));
        entity.setRe_send(cursor.getShort(offset + 13) != 0);
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Parses the stored JSON into a User; a NULL column gives null without calling the parser.
     */
    private static User readUser(Cursor cursor, int index) {
        String json = readString(cursor, index);
        return json == null ? null : JsonUtil.parseObject(json, User.class);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMsgDM entity, long rowId) {
        // Copies the generated row id into the entity, so a later update or delete of the same
        // object addresses its row. For example, the first insert into a fresh table gives localId
        // 1.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMsgDM entity) {
        return entity != null ? entity.getLocalId() : null;
    }

    @Override
    public boolean hasKey(ChatMsgDM entity) {
        // Returns false for a message never inserted, which tells greenDAO's save to insert rather
        // than update.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
