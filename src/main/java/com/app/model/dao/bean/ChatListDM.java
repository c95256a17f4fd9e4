package com.app.model.dao.bean;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.executor.ExecutorFacade;

import com.app.json.JsonUtil;
import com.app.model.dao.ChatListDMDao;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatDMListP;
import com.app.model.protocol.bean.User;
import com.app.util.BaseConst;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import app.greendao.base.BaseDaoModel;

/**
 * One conversation of the chat list, stored in the CHAT_LIST_DM table of the user's database and
 * keyed by the peer's user id. The fixed ids of BaseConst.SystemId mark the assistant, the
 * service account and the two family rows. status 1 pins the row to the top. content,
 * content_type and msg_status describe the last message.
 * The loaded page of the list (firstPage, nextPage, size, get) is kept here for all screens.
 */
public class ChatListDM extends BaseDaoModel<ChatListDM> {

    private static final int PAGE_SIZE = 20;
    private static final String TAG = "chatlist";

    private static volatile List<ChatListDM> loaded = Collections.emptyList();
    private static volatile int currentChatUserId;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int user_id;
    private int group_id;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String age;
    private String content;
    private String content_type;
    private int msg_status;
    private int unread_count;
    private int status;
    private long updated_at;
    private String ext_info;
    private ExtInfo extInfo;
    private boolean select;

    @Override
    public AbstractDao dao() {
        return DaoManager.instance().getDaoSession().getChatListDMDao();
    }

    @Override
    public boolean afterDelete() {
        removeLoaded(user_id);
        return false;
    }

    public static int size() {
        return loaded.size();
    }

    public static ChatListDM get(int index) {
        List<ChatListDM> list = loaded;
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Loads the first page again, pinned rows first, then the most recent.
     */
    public static synchronized void firstPage() {
        loaded = Collections.unmodifiableList(queryPage(0, PAGE_SIZE, false));
    }

    /**
     * Loads again as many rows as are loaded, and one more for a new row, in their order now, then
     * tells the lists (event 24 on the EventBus) on the main thread.
     */
    private static void changed() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ChatListDM.class) {
                    loaded = Collections.unmodifiableList(queryPage(0, Math.max(PAGE_SIZE, loaded.size() + 1), false));
                }
                EventBus.getDefault().post(24);
                // the unread total of all conversations may have changed (chat and room badges)
                EventBus.getDefault().post(10);
            }
        });
    }

    /**
     * Appends the next page; false when there was nothing more to load.
     */
    public static synchronized boolean nextPage() {
        List<ChatListDM> page = queryPage(loaded.size(), PAGE_SIZE, false);
        if (page.isEmpty()) {
            return false;
        }
        List<ChatListDM> list = new ArrayList<>(loaded);
        list.addAll(page);
        loaded = Collections.unmodifiableList(list);
        return true;
    }

    /**
     * Drops the loaded rows from index on.
     */
    public static synchronized void removeAfter(int index) {
        List<ChatListDM> list = loaded;
        if (index < 0) {
            index = 0;
        }
        if (index >= list.size()) {
            return;
        }
        loaded = Collections.unmodifiableList(new ArrayList<>(list.subList(0, index)));
    }

    public static void firstPageOnlyUsers(ChatDMListP listP, RequestDataCallback<ChatDMListP> callback) {
        listP.setCurrent_page(1);
        loadOnlyUsers(listP, callback);
    }

    public static void nextPageOnlyUsers(ChatDMListP listP, RequestDataCallback<ChatDMListP> callback) {
        loadOnlyUsers(listP, callback);
    }

    /**
     * Fills the page of listP named by its current page with conversations with users (no system
     * account, no family), most recent first, and hands listP to the callback from a pool thread.
     */
    private static void loadOnlyUsers(final ChatDMListP listP, final RequestDataCallback<ChatDMListP> callback) {
        ExecutorFacade.getInstance().getLightPool().execute(new Runnable() {
            @Override
            public void run() {
                int page = Math.max(listP.getCurrent_page(), 1);
                listP.setChat_users(queryPage((page - 1) * PAGE_SIZE, PAGE_SIZE, true));
                if (callback != null) {
                    callback.dataCallback(listP);
                }
            }
        });
    }

    private static List<ChatListDM> queryPage(int offset, int limit, boolean onlyUsers) {
        if (!DaoManager.instance().isOpened()) {
            return new ArrayList<>();
        }
        try {
            QueryBuilder<ChatListDM> qb = DaoManager.instance().getDaoSession().getChatListDMDao().queryBuilder();
            if (onlyUsers) {
                qb.where(ChatListDMDao.Properties.User_id.gt(BaseConst.SystemId.NOTIFY));
            } else {
                qb.orderDesc(ChatListDMDao.Properties.Status);
            }
            qb.orderDesc(ChatListDMDao.Properties.Updated_at);
            qb.offset(offset).limit(limit);
            return qb.list();
        } catch (Exception e) {
            MLog.e(TAG, e.getMessage());
        }
        return new ArrayList<>();
    }

    private static synchronized void removeLoaded(int userId) {
        List<ChatListDM> list = new ArrayList<>(loaded);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUserId() == userId) {
                list.remove(i);
            }
        }
        loaded = Collections.unmodifiableList(list);
        changed();
    }

    public static ChatListDM findByUserId(int userId) {
        if (!DaoManager.instance().isOpened()) {
            return null;
        }
        try {
            return DaoManager.instance().getDaoSession().getChatListDMDao().load((long) userId);
        } catch (Exception e) {
            MLog.e(TAG, e.getMessage());
        }
        return null;
    }

    /** The conversation row with a user, if there is one, shows the name the chat's title shows. */
    public static void showName(User user) {
        ChatListDM row = findByUserId(user.getId());
        if (row != null && !TextUtils.equals(row.getShowName(), user.getShowName())) {
            row.setNickname(user.getShowName());
            row.update();
            changed();
        }
    }

    /**
     * Keeps the conversation row of a message's peer up to date: the last message and its time,
     * the peer's name and avatar when known, and one more unread message for an incoming one
     * unless that chat is on screen. The row is made with the first message.
     */
    public static void saveMessage(ChatMsgDM msg, User peer, boolean incoming) {
        if (!DaoManager.instance().isOpened()) {
            return;
        }
        ChatListDM row = findByUserId(Math.abs(msg.getGroupId()));
        boolean isNew = row == null;
        if (isNew) {
            row = new ChatListDM();
            row.setUserId(Math.abs(msg.getGroupId()));
        }
        if (peer != null) {
            row.setNickname(peer.getShowName());
            row.setAvatar_url(peer.getAvatar_url());
            row.setSex(peer.getSex());
            row.setAge(peer.getAge());
        }
        row.setContent(listContent(msg));
        row.setContent_type(msg.getContent_type());
        row.setMsgStatus(msg.getStatus());
        row.setUpdatedAt(msg.getCreated_at());
        if (msg.getFamily_id() > 0) {
            row.getExtInfo().setFamily_id(msg.getFamily_id());
            row.setExt_info(JsonUtil.toJSONString(row.getExtInfo()));
        }
        if (incoming && row.getUserId() != currentChatUserId) {
            row.setUnReadCount(row.getUnReadCount() + 1);
        }
        if (isNew) {
            row.create();
        } else {
            row.update();
        }
        changed();
    }

    /**
     * What the list shows of a message: its text, the recall notice, or a label for the others.
     */
    private static String listContent(ChatMsgDM msg) {
        if (msg.isRecall()) {
            return msg.getRecall() == null ? "" : msg.getRecall().getContent();
        } else if (msg.isImage() || msg.isPrivateImage()) {
            return "[图片]";
        } else if (msg.isAudio() || msg.isAudioCupid()) {
            return "[语音]";
        } else if (msg.isPrivateVideo()) {
            return "[视频]";
        } else if (msg.isGift()) {
            return "[礼物]";
        } else if (msg.isRedPacket()) {
            return "[红包]";
        } else if (msg.isGameDice() || msg.isGameFinger()) {
            return "[游戏]";
        } else if (msg.isCall() || msg.isDialogAudio() || msg.isDialogVideo()) {
            return "[通话]";
        } else if (msg.isTip() || msg.getContent_type() == null || msg.getContent_type().startsWith("text/")) {
            return msg.getContent();
        }
        return "[消息]";
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(BaseConst.SystemId.FAMILY_ID);
    }

    public static ChatListDM getFamilyTourist() {
        return findByUserId(BaseConst.SystemId.FAMILY_ID_TOURIST);
    }

    public static void deleteByUserId(int userId) {
        if (!DaoManager.instance().isOpened()) {
            return;
        }
        try {
            DaoManager.instance().getDaoSession().getChatListDMDao().deleteByKey((long) userId);
        } catch (Exception e) {
            MLog.e(TAG, e.getMessage());
        }
        removeLoaded(userId);
    }

    /**
     * Unread messages of all conversations.
     */
    public static int getChatUnreadCount() {
        return sumUnread("SELECT SUM(\"unread_count\") FROM " + ChatListDMDao.TABLENAME, new String[0]);
    }

    /**
     * Unread messages of all conversations but the two family rows.
     */
    public static int getNoFamilyUnReadCount() {
        return sumUnread("SELECT SUM(\"unread_count\") FROM " + ChatListDMDao.TABLENAME
                        + " WHERE \"user_id\" NOT IN (?, ?)",
                new String[]{String.valueOf(BaseConst.SystemId.FAMILY_ID),
                        String.valueOf(BaseConst.SystemId.FAMILY_ID_TOURIST)});
    }

    private static int sumUnread(String sql, String[] args) {
        if (!DaoManager.instance().isOpened()) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = DaoManager.instance().getDaoSession().getDatabase().rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            MLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * The user id of the one-to-one chat on screen, 0 when none is open.
     */
    public static int getCurrentChatUserId() {
        return currentChatUserId;
    }

    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public int getGroupId() {
        return group_id;
    }

    public void setGroupId(int group_id) {
        this.group_id = group_id;
    }

    public String getShowName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public int getMsgStatus() {
        return msg_status;
    }

    public void setMsgStatus(int msg_status) {
        this.msg_status = msg_status;
    }

    public int getUnReadCount() {
        return unread_count;
    }

    public void setUnReadCount(int unread_count) {
        this.unread_count = unread_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updated_at) {
        this.updated_at = updated_at;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
        this.extInfo = null;
    }

    /**
     * ext_info read once; an empty one gives default values, never null.
     */
    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            if (!TextUtils.isEmpty(ext_info)) {
                try {
                    extInfo = JsonUtil.parseObject(ext_info, ExtInfo.class);
                } catch (Exception e) {
                    MLog.e(TAG, e.getMessage());
                }
            }
            if (extInfo == null) {
                extInfo = new ExtInfo();
            }
        }
        return extInfo;
    }

    /**
     * Writes the ext info back into ext_info and saves the row.
     */
    public void extInfoToJsonString() {
        ext_info = JsonUtil.toJSONString(getExtInfo());
        update();
    }

    public void resetAtCount(int count) {
        getExtInfo().setAtCount(count);
    }

    public void resetUnReadCount() {
        unread_count = 0;
        update();
    }

    public void setToTop(boolean top) {
        status = top ? 1 : 0;
        update();
        changed();
    }

    public String getShowCount() {
        return unread_count > 99 ? "99+" : String.valueOf(unread_count);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isAssistant() {
        return user_id == BaseConst.SystemId.ASSISTANT_ID;
    }

    public boolean isService() {
        return user_id == BaseConst.SystemId.SERVICE_ID;
    }

    public boolean isFamily() {
        return user_id == BaseConst.SystemId.FAMILY_ID;
    }

    public boolean isFamilyTourist() {
        return user_id == BaseConst.SystemId.FAMILY_ID_TOURIST;
    }

    /**
     * A family row's last message is shown behind its sender's nickname, tips are not.
     */
    public boolean canAddNickName() {
        return !TextUtils.isEmpty(getExtInfo().getSendNickname())
                && (content_type == null || !content_type.startsWith("tip/"));
    }

    public boolean isAudio() {
        return TextUtils.equals(content_type, "audio/normal");
    }

    public boolean isGift() {
        return TextUtils.equals(content_type, "gift/normal");
    }

    public boolean isRedPacket() {
        return TextUtils.equals(content_type, "red_packet/normal");
    }

    public boolean isTextGift() {
        return TextUtils.equals(content_type, "text/gift");
    }

    public boolean isTextGiftCupid() {
        return TextUtils.equals(content_type, "text/gift_cupid");
    }

    public boolean isMissCall() {
        return TextUtils.equals(content_type, "call/miss");
    }

    public boolean isTypePrivate() {
        return TextUtils.equals(content_type, "image/private") || TextUtils.equals(content_type, "video/private");
    }
}
