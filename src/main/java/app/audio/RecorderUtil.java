/*
 * Logs the recording time, the amplitude and the view's recording flag when MLog.debug is on, and
 * changes nothing else.
 */
package app.audio;

import com.app.util.MLog;
import com.bravatro.kiwi.view.VoiceRecordView;

public class RecorderUtil {

    public static void dispatchRecorderTime(VoiceRecordView view, long time, int maxAmplitude) {
        if (MLog.debug) MLog.d("RecorderUtil", "record time:" + time + " amplitude:" + maxAmplitude + " recording:" + view.isRecording());
    }
}
