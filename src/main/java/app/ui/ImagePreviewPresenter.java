/*
 * Pages a chat's messages in batches of 10 for an image preview, keeping them in one list ordered
 * newest first. Newer batches are inserted at index 0 and older batches are appended at the end.
 * Both loaders read the chat target and run the lookup on a background thread from the executor
 * facade. They set a no-more flag when a batch is short and then report through the view's
 * dataChange. setChatTarget must be called first; with no target both loaders return without
 * touching the view.
 */
package app.ui;

import app.album.TimedUserForm;
import app.executor.ExecutorFacade;
import app.message.SpeedDatingApi;
import base.BaseView;
import app.views.ImagePreviewView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public final class ImagePreviewPresenter extends BaseProtocolPresenter {
    public final ImagePreviewView view;
    // 是否没有更旧的消息
    public boolean noMoreOlder;
    // 是否没有更新的消息
    public boolean noMoreNewer;
    // 消息列表
    public ArrayList<ChatMsgDM> messages;
    // 聊天对象信息，用于获取消息
    public TimedUserForm chatTarget;

    public ImagePreviewPresenter(ImagePreviewView iView) {
        super();
        this.view = iView;
        messages = new ArrayList<>();
    }

    /**
     * 获取错误视图
     */
    @Override
    public BaseView getErrorView() {
        return this.view;
    }

    /**
     * 加载更新的消息
     */
    public final void loadNewerMessages() {
        // 如果消息列表为空或者没有更新的消息
        if ((messages == null || messages.isEmpty()) || noMoreNewer) {
            // An empty list has no newest timestamp to page from, so newer loading only works
            // after an older page has filled it; the view is told zero items arrived.
            view.dataChange(false, true, 0);
            return;
        }
        final TimedUserForm target = chatTarget;
        if (target == null) {
            return;
        }
        ExecutorFacade.getInstance().newThread(new Runnable() {
            @Override
            public final void run() {
                // 获取最新的消息时间戳
                long timestamp = messages.get(0).getCreated_at();
                // 根据时间戳获取更新的消息
                List<ChatMsgDM> newerMessages = ChatMsgDM.getMsgsByType(target.getUserId(), 2, timestamp, 10, false);
                // The lookup may return null, which is replaced by an empty list so the size
                // checks below need no null check.
                if (newerMessages == null) {
                    newerMessages = new ArrayList<>();
                }
                // 如果没有更多更新的消息或者新的消息少于10条，则设置没有更多更新的消息为true
                if (newerMessages == null || newerMessages.isEmpty() || newerMessages.size() < 10) {
                    // A batch below the page size of 10 means the newest end is reached: 7 rows
                    // sets the flag, while exactly 10 leaves it clear for another request.
                    noMoreNewer = true;
                }
                // 将新的消息添加到消息列表中
                if (newerMessages.size() > 0) {
                    // New rows are passed to markRead and then put at the front, so index 0 stays
                    // the newest message and the next newer page starts from it.
                    SpeedDatingApi.markRead(newerMessages);
                    messages.addAll(0, newerMessages);
                }
                MLog.d("imagepreview", " " + newerMessages.size() + " time:" + timestamp);
                view.dataChange(false, true, newerMessages.size());
            }
        });
    }

    /**
     * 加载更旧的消息
     */
    public final void loadOlderMessages() {
        // 如果没有更旧的消息，则调用view.dataChange方法更新数据
        if (noMoreOlder) {
            view.dataChange(true, false, 0);
            return;
        }
        final TimedUserForm target = chatTarget;
        if (target == null) {
            return;
        }
        ExecutorFacade.getInstance().newThread(new Runnable() {
            @Override
            public final void run() {
                // 获取当前时间戳
                long timestamp = System.currentTimeMillis();
                // 如果chatTarget的时间戳大于0并且messages为空，则将时间戳设置为chatTarget的时间戳加1
                if ((target.getTimestamp() > 0L) && messages.isEmpty()) {
                    // With an empty list and a positive target timestamp, paging starts just past
                    // it, e.g. 5000 gives 5001. With an empty list and no timestamp it starts at
                    // the current time. Otherwise it starts at the oldest loaded message.
                    timestamp = target.getTimestamp() + 1L;
                } else if (messages.size() > 0) {
                    // 否则，将时间戳设置为messages列表中最后一条消息的时间戳
                    timestamp = messages.get(messages.size() - 1).getCreated_at();
                }
                // 获取指定用户的旧消息列表
                List<ChatMsgDM> olderMessages = ChatMsgDM.getMsgsByType(target.getUserId(), 2, timestamp, 10, true);
                if (olderMessages == null) {
                    olderMessages = new ArrayList<>();
                }
                // 如果旧消息列表为空或者大小小于10，则设置noMoreOlder为true
                if ((olderMessages == null) || olderMessages.isEmpty() || olderMessages.size() < 10) {
                    noMoreOlder = true;
                }
                // 如果旧消息列表不为空，则将旧消息列表添加到messages列表中
                if (olderMessages.size() > 0) {
                    // Older rows go to the end, so the last element stays the oldest and the next
                    // older page starts from it.
                    messages.addAll(olderMessages);
                }
                MLog.d("imagepreview", "getPrePage " + olderMessages.size() + " time:" + timestamp);
                // 调用view.dataChange方法更新数据
                view.dataChange(true, false, 0);
            }
        });
    }

    /**
     * 获取视图
     */
    public final ImagePreviewView getView() {
        return view;
    }

    /**
     * 获取消息列表的大小
     */
    public final int getMessageCount() {
        return messages.size();
    }

    /**
     * 获取关联的 messages 对象列表的指定索引处的 messages 对象
     */
    public final ChatMsgDM getMessageAt(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index >= 0 && index < messages.size()) {
            return messages.get(index);
        }
        return null;
    }

    /**
     * 聊天目标
     */
    public final TimedUserForm getChatTarget() {
        return chatTarget;
    }

    /**
     * 聊天目标
     */
    public final void setChatTarget(TimedUserForm target) {
        this.chatTarget = target;
    }
}
