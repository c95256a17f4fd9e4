package chat;

import com.braletia.chatinputau.ChatInput;

/**
 * Default bodies of ChatInput.ChatInputCallback methods that a screen does not need.
 */
public final class ChatView {

    public static void onInputTextChanged(ChatInput.ChatInputCallback callback, CharSequence text) {
    }

    public static void onReady(ChatInput.ChatInputCallback callback) {
    }

    public static void onKeyboardShown(ChatInput.ChatInputCallback callback) {
    }
}
