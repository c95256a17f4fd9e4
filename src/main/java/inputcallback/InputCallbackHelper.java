package inputcallback;

import android.view.View;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.braletia.chatinput.ChatInput2;

/**
 * The default bodies of ChatInput2.ChatInputListener's methods, for a listener that overrides one
 * and still runs its default. As in the interface, each does nothing.
 */
public final class InputCallbackHelper {

    public static void onAssistantClick(ChatInput2.ChatInputListener listener) {
    }

    public static void onInitialized(ChatInput2.ChatInputListener listener) {
    }

    public static void onQuickReplyViewClick(ChatInput2.ChatInputListener listener, View view) {
    }

    public static void onQuickReplyClick(ChatInput2.ChatInputListener listener, QuickReply quickReply) {
    }

    public static void onQuickReplyHide(ChatInput2.ChatInputListener listener) {
    }

    public static void onCommonWordsClick(ChatInput2.ChatInputListener listener) {
    }

    public static void onEmoticonClick(ChatInput2.ChatInputListener listener, EmoticonImage emoticon) {
    }

    public static void onInputFocus(ChatInput2.ChatInputListener listener) {
    }
}
