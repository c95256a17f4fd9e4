/*
 * Reads a WAV file's length from its header alone. It first checks the RIFF and WAVE tags, then
 * walks the chunks in order. The byte rate comes from the fmt chunk, and the data chunk's size is
 * divided by it. Any read failure or unexpected header yields 0.
 */
package com.app.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavUtils {

    /**
     * Duration in milliseconds from the RIFF header's byte rate and the data chunk's size; 0 when
     * the file is missing or not a WAV.
     */
    public static long getWavDuration(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[12];
            file.readFully(header);
            if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
                return 0;
            }
            long byteRate = 0;
            byte[] chunk = new byte[8];
            // Each chunk is an 8-byte header (a four-character id, then a little-endian size)
            // followed by its body; the loop stops once fewer than 8 bytes remain.
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4);
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[(int) size];
                    file.readFully(fmt);
                    // The byte rate sits at offset 8 of the fmt body, after the format tag,
                    // channel count and sample rate.
                    byteRate = littleEndian(fmt, 8);
                    // The fmt body has already been read, so the seek below must not skip it a
                    // second time.
                    size = 0;
                } else if ("data".equals(id)) {
                    if (byteRate <= 0) {
                        return 0;
                    }
                    // Clamps to the bytes actually present, so a truncated file cannot report more
                    // audio than it holds. Example: 176400 data bytes at a byte rate of 44100 give
                    // 176400*1000/44100 = 4000 ms.
                    long dataSize = Math.min(size, file.length() - file.getFilePointer());
                    return dataSize * 1000 / byteRate;
                }
                // Chunk bodies are padded to an even length, so an odd size skips one extra byte.
                file.seek(file.getFilePointer() + size + (size & 1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static long littleEndian(byte[] bytes, int offset) {
        // Joins four bytes, least significant first, into an unsigned value held in a long;
        // masking with 0xffL stops bytes above 0x7f from sign-extending.
        return (bytes[offset] & 0xffL) | (bytes[offset + 1] & 0xffL) << 8
                | (bytes[offset + 2] & 0xffL) << 16 | (bytes[offset + 3] & 0xffL) << 24;
    }
}
