package callback;

import com.braletia.chatinputau.ChatInput;

/**
 * The default handling of the input becoming ready: nothing happens.
 */
public class InputCallbacks {

    public static void bindInputCallback(ChatInput.ChatInputCallback callback) {
    }
}
