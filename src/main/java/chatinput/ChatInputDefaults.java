package chatinput;

import com.braletia.chatinputau.ChatInput;

/**
 * The default handling of input panel events that a screen does not react to: nothing happens.
 */
public class ChatInputDefaults {

    public static void onPanelShown(ChatInput.ChatInputCallback callback) {
    }

    public static void onPanelHidden(ChatInput.ChatInputCallback callback) {
    }
}
