/*
 * A vertical list built around a chat adapter that it creates itself and drops in release. Chats
 * come in through addChat or addChats. Each add records whether the list was at its end before
 * changing the adapter, and scrolls only in that case. Entry chats are handed to the adapter's
 * add-or-replace path; all other chats are appended.
 */
package com.module.voiceroom.views.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.RoomChat;
import com.module.lantaren.adapter.LantaRenChatAdapter;

import java.util.Collections;
import java.util.List;

/**
 * The room's chat list. New chats keep the list at its last line unless the user has scrolled up
 * to read; showing the hot words also brings it back down.
 */
public class VoiceRoomChatView extends RecyclerView {
    private final LantaRenChatAdapter adapter;
    private FamilyLantaRenP room;
    /**
     * Set only by pause. While true, adds never auto-scroll, but scrollToBottom and
     * onHotWordsShown still do.
     */
    private boolean paused = false;

    public VoiceRoomChatView(Context context) {
        this(context, null);
    }

    public VoiceRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new LantaRenChatAdapter(context);
        setAdapter(adapter);
    }

    public void setRoom(FamilyLantaRenP room) {
        this.room = room;
    }

    public FamilyLantaRenP getRoom() {
        return room;
    }

    public void setRoomChatViewCallback(LantaRenChatAdapter.OnChatActionListener listener) {
        adapter.setActionListener(listener);
    }

    /**
     * An entry line stays one line under the chats, replaced by the next entry.
     */
    public void addChat(RoomChat chat) {
        if (chat == null) {
            return;
        }
        // A non-entry chat goes through addChats as a one-element list, so it is appended rather
        // than replacing anything.
        if (!chat.isEnter()) {
            addChats(Collections.singletonList(chat));
            return;
        }
        // Read before the adapter changes, because right after an insert the list can scroll
        // further down. A false canScrollVertically(1) means nothing below is hidden.
        boolean atBottom = !canScrollVertically(1);
        adapter.addOrReplaceChat(chat);
        if (atBottom && !paused) {
            scrollToBottom();
        }
    }

    public void addChats(List<RoomChat> chats) {
        if (chats == null || chats.isEmpty()) {
            return;
        }
        boolean atBottom = !canScrollVertically(1);
        adapter.addChats(chats);
        if (atBottom && !paused) {
            scrollToBottom();
        }
    }

    public List<RoomChat> getChats() {
        return adapter.getChats();
    }

    public void scrollToBottom() {
        // Guards the empty list, where the last position would be -1.
        if (adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void onHotWordsShown() {
        scrollToBottom();
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        stopScroll();
    }

    public void release() {
        // The chats are cleared first; then the adapter is detached from the view.
        adapter.clearChats();
        setAdapter(null);
    }
}
