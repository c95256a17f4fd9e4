/*
 * Lets an implementer log messages prefixed with its own tag. The default log puts getLogTag()
 * first and hands the array to Logger2.print with a stack offset of 2.
 */
package log;

public interface LogTagProvider {

    String getLogTag();

    default void log(String... messages) {
        LogHelper.log(this, messages);
    }

    final class LogHelper {

        public static void log(LogTagProvider logger, String... messages) {
            // the tag goes first, followed by the messages
            String[] list = new String[messages.length + 1];
            list[0] = logger.getLogTag();
            System.arraycopy(messages, 0, list, 1, messages.length);
            Logger2.print(list, 2);
        }

    }

}
