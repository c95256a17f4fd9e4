/*
 * Records microphone audio on a background thread into a WAV file under the cache's audio folder.
 * start picks a fresh file, sets the volatile recording flag and spawns a thread that runs record.
 * stop only clears that flag, and the loop sees the change on its next pass. The thread then
 * releases the AudioRecord, rewrites the 44-byte header with the final data length and reports
 * finish through the shared callback. Every callback fires on the recording thread, and start is
 * ignored while the flag is set.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Fallback recorder on AudioRecord: 16 kHz mono 16-bit PCM written as a WAV file, with the time
 * and peak volume reported every 100 ms.
 */
public class ProgressHost {

    /**
     * record sends RECORDING, ERROR and STOPPED; nothing in this class sends IDLE.
     */
    public enum RecordState {
        IDLE, RECORDING, STOPPED, ERROR
    }

    public interface ProgressListener {
    }

    /**
     * All of these are called from the recording thread, so UI work needs to be posted to the main
     * thread.
     */
    public interface RecordCallback {
        void onRecordFinish(String filePath, long duration);

        void onRecordTime(long duration, int volume);

        void onError(String errorMsg);

        void onStateChange(RecordState state);

        void onRecordEvent(int event);
    }

    /**
     * 16000 mono samples per second at 2 bytes each gives 32000 bytes of audio per second.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final ProgressHost instance = new ProgressHost();

    private RecordCallback callback;
    /**
     * Volatile so that stop, called on another thread, is seen by the recording loop.
     */
    private volatile boolean recording;
    /**
     * The loop keeps running only while this field points at its own thread, so a newer start
     * makes an older loop exit.
     */
    private volatile Thread recordThread;
    private String outputPath;

    public static ProgressHost getInstance() {
        return instance;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Returns at once if a recording is already running; otherwise a new file is picked and the
     * recording thread is spawned.
     */
    public void start() {
        if (recording) {
            return;
        }
        File dir = new File(FileUtil.getCachePath(), "audio");
        dir.mkdirs();
        // A random UUID name means each start writes to a new file.
        outputPath = new File(dir, UUID.randomUUID() + ".wav").getAbsolutePath();
        recording = true;
        // Capturing the path in a local keeps this thread on its own file even if a later start
        // replaces outputPath.
        final String path = outputPath;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path);
            }
        });
        recordThread = thread;
        thread.start();
    }

    /**
     * Returns immediately; the file is complete only once onRecordFinish is called.
     */
    public void stop() {
        recording = false;
    }

    private void record(String path) {
        // getMinBufferSize can return a negative error code. Math.max then falls back to 2048
        // bytes, which is also the floor when the minimum is smaller.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        long started = System.currentTimeMillis();
        long lastTick = 0;
        int dataLength = 0;
        try (FileOutputStream out = new FileOutputStream(path)) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            audioRecord.startRecording();
            notifyState(RecordState.RECORDING);
            // Reserves 44 zero bytes for the header, which is filled in after the loop once the
            // data length is known.
            out.write(new byte[44]);
            byte[] buffer = new byte[Math.max(bufferSize, 2048)];
            while (recording && recordThread == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative read is an AudioRecord error code; throwing sends it to the catch,
                // which reports ERROR.
                if (read < 0) {
                    throw new IllegalStateException("read error " + read);
                }
                if (read == 0) {
                    continue;
                }
                out.write(buffer, 0, read);
                dataLength += read;
                long duration = System.currentTimeMillis() - started;
                // Reports at most about every 100 ms. With reads at 64, 128, 192 and 256 ms,
                // reports go out at 128 and 256, because lastTick moves to each reported time.
                if (duration - lastTick >= 100 && callback != null) {
                    lastTick = duration;
                    callback.onRecordTime(duration, peak(buffer, read));
                }
            }
        } catch (Exception e) {
            // On failure the method returns before any header is written, and onRecordFinish is
            // not called.
            MLog.e("ProgressHost", "record " + e.getMessage());
            recording = false;
            notifyState(RecordState.ERROR);
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            return;
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
                audioRecord.release();
            }
        }
        try {
            writeWavHeader(path, dataLength);
        } catch (Exception e) {
            // A header write failure is only logged; STOPPED and finish are still reported.
            MLog.e("ProgressHost", "header " + e.getMessage());
        }
        notifyState(RecordState.STOPPED);
        if (callback != null) {
            // The duration is wall-clock time from before the AudioRecord was built until now, not
            // a value computed from dataLength.
            callback.onRecordFinish(path, System.currentTimeMillis() - started);
        }
    }

    private void notifyState(RecordState state) {
        if (callback != null) {
            callback.onStateChange(state);
        }
    }

    /**
     * Reads little-endian 16-bit samples and returns the largest absolute value, from 0 to 32768.
     * The low byte is masked and the high byte keeps its sign. The pair 0x00, 0x80 gives -32768,
     * reported as 32768, and a trailing odd byte is skipped.
     */
    private static int peak(byte[] buffer, int length) {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
            if (sample > max) {
                max = sample;
            }
        }
        return max;
    }

    /**
     * Builds the standard 44-byte PCM WAV header. For one second of audio, dataLength is 32000,
     * the RIFF size is 32036 and the byte rate is 32000.
     */
    private static void writeWavHeader(String path, int dataLength) throws Exception {
        int byteRate = SAMPLE_RATE * 2;
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            byte[] header = new byte[44];
            putString(header, 0, "RIFF");
            putInt(header, 4, 36 + dataLength);
            putString(header, 8, "WAVE");
            putString(header, 12, "fmt ");
            putInt(header, 16, 16);
            // The two-byte fields set only their low byte: format 1 for PCM here, then 1 channel,
            // a block align of 2 and 16 bits per sample.
            header[20] = 1;
            header[22] = 1;
            putInt(header, 24, SAMPLE_RATE);
            putInt(header, 28, byteRate);
            header[32] = 2;
            header[34] = 16;
            putString(header, 36, "data");
            putInt(header, 40, dataLength);
            file.seek(0);
            file.write(header);
        }
    }

    /**
     * Each char is cast to one byte, which holds for the ASCII chunk tags passed here.
     */
    private static void putString(byte[] target, int offset, String value) {
        for (int i = 0; i < value.length(); i++) {
            target[offset + i] = (byte) value.charAt(i);
        }
    }

    /**
     * Writes the int in little-endian order, as WAV requires.
     */
    private static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
        target[offset + 2] = (byte) (value >> 16);
        target[offset + 3] = (byte) (value >> 24);
    }
}
