/*
 * Empty default for a ChatView's status change; the flag is ignored.
 */
package roomview;

public final class ChatViewHelper {

    private ChatViewHelper() {
    }

    public static void onStatusChanged(ChatView view, boolean enabled) {
    }
}
