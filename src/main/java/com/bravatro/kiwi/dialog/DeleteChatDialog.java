/*
 * Fills the shared GeneralDialog with a delete-chat title and a confirmation message that embeds
 * the chat's display name. It tags the dialog "delete_chat" and passes the caller's callback
 * straight through.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.app.dialog.GeneralDialog;
import com.app.model.dao.bean.ChatListDM;
import com.bravatro.kiwi.R;

public class DeleteChatDialog extends GeneralDialog {

    public DeleteChatDialog(@NonNull Context context, ChatListDM chat, GeneralDialogCallback callback) {
        // The chat must be non-null, because its show name is read while the message is built.
        super(context, context.getString(R.string.delete_chat),
                context.getString(R.string.delete_chat_confirm, chat.getShowName()), "delete_chat", callback);
    }
}
