/*
 * Decodes standard Base64 text held as bytes, ignoring newline, carriage return, space and tab
 * anywhere in the input. decode passes the full array length to decodeWithLength. That method
 * trims trailing whitespace and '=' padding, packs each character into a running bit buffer,
 * writes three bytes for every four characters, and writes one or two bytes for a padded tail. It
 * returns null as soon as it sees an invalid character.
 */
package app.codec;

public final class Base64Decoder {
    public static byte[] decode(byte[] src) {
        return decodeWithLength(src, src.length);
    }

    public static byte[] decodeWithLength(byte[] src, int srcLength) {
        // Upper bound on the output size. For example, 8 input bytes give 8 / 4 * 3 = 6, and fewer
        // than 4 input bytes give 0, which returns an empty array before any byte is read.
        int decodedLength = srcLength / 4 * 3;
        if (decodedLength == 0) {
            return new byte[0];
        }

        byte[] out = new byte[decodedLength];
        int padding = 0;
        int end = srcLength;
        // Drop trailing whitespace and count the '=' padding characters
        while (true) {
            // Steps back from the end. The codes 10, 13, 32 and 9 are newline, carriage return,
            // space and tab, and each of them is skipped. The code 61 is '=', which is counted as
            // padding. Any other byte ends the trim.
            byte b = src[end - 1];
            if (b != 10 && b != 13 && b != 32 && b != 9) {
                if (b != 61) {
                    break;
                }
                padding++;
            }
            end--;
        }

        int i = 0;
        int buf = 0;
        int bits = 0;

        for (int idx = 0; idx < end; ++idx) {
            int ch = src[idx];
            if (ch == 10 || ch == 13 || ch == 32 || ch == 9) {
                continue;
            }

            int value;
            if (ch >= 'A' && ch <= 'Z') {
                value = ch - 65;
            } else if (ch >= 'a' && ch <= 'z') {
                // Maps 'a' through 'z' onto 26 through 63 minus the digits' range. For example,
                // 'a' (97) - 71 = 26. The digits line below maps '0' (48) + 4 = 52.
                value = ch - 71;
            } else if (ch >= '0' && ch <= '9') {
                value = ch + 4;
            } else if (ch == '+') {
                value = 62;
            } else if (ch == '/') {
                value = 63;
            } else {
                // Any other byte, including an '=' before the trimmed end, makes the whole decode
                // return null instead of throwing.
                return null;
            }

            // Shifts in 6 bits per character. On every fourth counted character (bits % 4 == 3)
            // the low 24 bits hold three complete bytes, which are written out high byte first.
            buf = (byte) value | (buf << 6);
            if (bits % 4 == 3) {
                out[i++] = (byte) ((16711680 & buf) >> 16);
                out[i++] = (byte) ((65280 & buf) >> 8);
                out[i++] = (byte) (buf & 255);
            }
            ++bits;
        }

        // Emit the bytes of the final, padded group
        if (padding > 0) {
            // Realigns the partial group as if the padding were zeros. For "TQ==", the buffer
            // holds 19 * 64 + 16 = 1232, and shifting left by 12 gives 0x4D0000, so the single
            // output byte is 0x4D.
            int shifted = buf << (padding * 6);
            out[i++] = (byte) ((16711680 & shifted) >> 16);
            if (padding == 1) {
                out[i++] = (byte) ((65280 & shifted) >> 8);
            }
        }

        // The output array was sized for full groups, so only the i bytes actually written are
        // copied out.
        byte[] result = new byte[i];
        System.arraycopy(out, 0, result, 0, i);
        return result;
    }
}
