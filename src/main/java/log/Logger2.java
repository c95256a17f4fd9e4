/*
 * Writes debug-only log lines through MLog, each prefixed with the current thread's id and name
 * and the file, line and method of the caller, found by walking the stack trace. Nothing is
 * printed unless MLog.debug is set. When there are several messages, they are joined with spaces
 * in a single shared StringBuilder while holding its lock.
 */
package log;

import com.app.util.MLog;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

/**
 * Print util for logs in debug mode
 */
public final class Logger2 {

    public static final Logger2 INSTANCE = new Logger2();
    /**
     * Shared by every multi-message print call, so it is only used inside the synchronized block.
     * It is cleared before each use.
     */
    public static final StringBuilder buffer = new StringBuilder();

    public static final void print(String[] messages, int offsetIndex) {
        if (!MLog.debug) {
            return;
        }

        if (messages.length == 1) {
            MLog.d(INSTANCE.callerInfo(offsetIndex) + " : " + messages[0]);
        } else if (messages.length == 0) {
            MLog.d(INSTANCE.callerInfo(offsetIndex));
        } else {
            synchronized (buffer) {
                StringsKt.clear(buffer);
                for (String it : messages) {
                    // Null entries are skipped, and every kept entry is followed by a space. For
                    // example, ["Tag","a",null,"b"] becomes "Tag a b ".
                    if (it != null) buffer.append(it).append(" ");
                }
                MLog.d(INSTANCE.callerInfo(offsetIndex) + " : " + buffer);
            }
        }
    }

    public final String threadLabel() {
        Thread current = Thread.currentThread();
        StringBuilder sb = new StringBuilder();
        sb.append(current.getId());
        sb.append("-");
        sb.append(current.getName());
        return sb.toString();
    }

    /*
     * Takes the frame after the last TLog.kt d() frame, moved on by offsetIndex.
     */
    public final String callerInfo(int offsetIndex) {
        // idx stays 0 when no "d" frame from TLog.kt is on the stack. If several match, the loop
        // keeps the last one.
        int idx;
        int index = idx = 0;
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement it : traceElements) {
            int frameIndex = index;
            index++;

            if ("TLog.kt".equals(it.getFileName())) {
                if ("d".equals(it.getMethodName())) idx = frameIndex;
            }
        }
        int callerIdx = idx + 1;
        // getOrNull returns null when the index runs past the stack, which leaves the bare "--->"
        // prefix.
        StackTraceElement element = ArraysKt.getOrNull(traceElements, callerIdx + offsetIndex);
        if (element != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("--->");
            sb.append("Thread:");
            sb.append(INSTANCE.threadLabel());
            sb.append("//");
            // Gives text such as "--->Thread:12-main//(Foo.java:42) bar".
            sb.append("(").append(element.getFileName()).append(":").append(element.getLineNumber()).append(") ");
            sb.append(element.getMethodName());
            return sb.toString();
        } else
            return "--->";
    }


}
