/*
 * Converts a WAV file to an AMR file. It skips a 44-byte header and reads the PCM data in 640-byte
 * chunks. Each chunk becomes 320 little-endian shorts, and every other sample is kept, leaving
 * 160. Each 160-sample frame is encoded in MR515 mode and written after the "#!AMR\n" magic bytes.
 * convertFile reads the duration and then calls doConvert, and convertAsync runs convertFile on a
 * new executor thread. The outcome reaches the ConvertListener: the AMR path and duration on
 * success, or an empty string and 0 on failure.
 */
package audio.convert;

import app.audio.ProgressHost;
import app.executor.ExecutorFacade;

import com.app.util.MLog;
import com.app.util.WavUtils;

import io.kvh.media.amr.AmrEncoder;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WavAmrConverter {

    /**
     * A null argument is ignored, and a failing close only prints its stack trace, so callers can
     * use this in finally blocks without extra handling.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //byte数组转成short数组（小端序）
    public static short[] bytesToShorts(byte[] input) {
        int short_index, byte_index;
        // An odd trailing byte is dropped: 5 input bytes give 2 shorts. For example, bytes {0x34,
        // 0x12} become the short 0x1234.
        int iterations = input.length / 2;

        short[] buffer = new short[iterations];

        for (short_index = byte_index = 0; short_index != iterations; ++short_index, byte_index += 2) {
            //&0xff去掉符号扩展，input[byte_index + 1]作为高八位，input[byte_index]作为低八位，
            //两者合并成一个short
            buffer[short_index] = (short) (((input[byte_index + 1] & 0xff) << 8) | (input[byte_index] & 0xff));
        }

        return buffer;
    }

    public interface ConvertListener {
        void onConverted(String amr, long duration);
    }

    //wav文件本质就是pcm编码文件，读取时长后转成amr
    public static void convertFile(String wavFile, String amrFile, ConvertListener listener) {
        long duration = WavUtils.getWavDuration(wavFile);
        doConvert(wavFile, amrFile, listener, duration);
    }

    //每隔一个样本取一个
    public static short[] downsample(short[] shorts) {
        // With 320 input samples this keeps indices 0, 2, …, 318 and returns 160 samples.
        short[] shorts1 = new short[shorts.length / 2];
        int index1 = 0;
        for (int i = 0; i < shorts.length; i += 2) {
            shorts1[index1] = shorts[i];
            index1++;
        }
        return shorts1;
    }

    //在后台线程中把wav文件转成amr编码
    public static void convertAsync(String wav, String amr, final ProgressHost.ProgressListener progressListener, final ConvertListener listener) {
        ExecutorFacade.getInstance().newThread(() -> WavAmrConverter.convertFile(wav, amr, listener));
    }

    /**
     * Every PCM chunk is read into memory before the encoder starts. Any exception, including the
     * rethrown write failure, is caught below and reported to the listener as ("", 0).
     */
    public static void doConvert(String wavFile, String amrFile, ConvertListener listener, long duration) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            MLog.d("PcmConvertAmr", "start wav to pcm");
            input = new FileInputStream(wavFile);//需要转源文件
            // Assumes the PCM samples start right after a 44-byte header.
            input.skip(44);//跳过44个字节的wav文件头
            output = new FileOutputStream(amrFile);
            output.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});//写amr文件头
            List<short[]> listPcm = new ArrayList<>();
            byte[] pcmBytes = new byte[640];
            int amrFrameSize;
            int i = 0;
            //每次取pcm文件的640个byte字节，一个short是两个byte，得到320个short，再隔一个取一个，编码时是160个。
            while ((amrFrameSize = input.read(pcmBytes, 0, pcmBytes.length)) > 0) {
                // On a short final read, the rest of the buffer is zeroed so stale bytes from the
                // previous chunk are not encoded. For example, a 100-byte read clears bytes 100 to
                // 639.
                Arrays.fill(pcmBytes, amrFrameSize, pcmBytes.length, (byte) 0);
                short[] pcmShorts = WavAmrConverter.bytesToShorts(pcmBytes);
                listPcm.add(pcmShorts);
            }
            // The encoder is initialized only after the whole file is buffered. It is released in
            // the finally block.
            AmrEncoder.init(0);//初始化编码器
            //pcm转amr编码，编码结果依次写入文件
            while (i < listPcm.size()) {
                short[] shorts = downsample(listPcm.get(i));
                // The 320-byte output buffer holds one encoded frame, and encode returns how many
                // bytes of it are valid.
                pcmBytes = new byte[shorts.length * 2];
                //编码模式是MR515
                int bytesAmrSize = AmrEncoder.encode(AmrEncoder.Mode.MR515.ordinal(), shorts, pcmBytes);
                if (bytesAmrSize > 0) {
                    try {
                        output.write(pcmBytes, 0, bytesAmrSize); // 写入amr文件
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Rethrown so the outer catch reports the failure to the listener.
                        throw e;
                    }
                }
                i++;
            }
            if (listener != null) {
                listener.onConverted(amrFile, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("PcmConvertAmr", "wav2Amr " + e.getMessage());
            if (listener != null) {
                listener.onConverted("", 0);
            }
        } finally {
            // Both streams are closed and exit is attempted even when the failure came before
            // init. Errors from exit are printed rather than thrown.
            closeQuietly(input);
            closeQuietly(output);

            try {
                AmrEncoder.exit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
