/*
 * Gives a ChatInput2 listener static handlers for the input's extra events, each of which ignores
 * its arguments and returns at once. The private constructor keeps the class from being
 * instantiated, so callers only use the static methods.
 */
package chat;

import android.view.View;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.braletia.chatinput.ChatInput2;

/**
 * What a chat input listener does by default for the input's extra buttons: nothing.
 */
public final class ChatInputDefaults {

    private ChatInputDefaults() {
    }

    /**
     * A listener can forward its event here and nothing happens.
     */
    public static void onAssistantClick(ChatInput2.ChatInputListener listener) {
    }

    public static void onQuickReplyClick(ChatInput2.ChatInputListener listener, QuickReply item) {
    }

    public static void onCommonWordsClick(ChatInput2.ChatInputListener listener) {
    }

    public static void onInitialized(ChatInput2.ChatInputListener listener) {
    }

    public static void onEmoticonClick(ChatInput2.ChatInputListener listener, EmoticonImage item) {
    }

    public static void onQuickReplyHide(ChatInput2.ChatInputListener listener) {
    }

    public static void onInputHidden(ChatInput2.ChatInputListener listener) {
    }

    public static void onQuickReplyViewClick(ChatInput2.ChatInputListener listener, View view) {
    }
}
