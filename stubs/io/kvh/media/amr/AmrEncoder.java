// Stand-in for the native AMR-NB encoder (io.kvh.media.amr.AmrEncoder). It has no speech codec:
// each 160-sample (20 ms) input frame becomes one valid AMR NO_DATA frame, so files keep the
// "#!AMR\n" layout and their length in time, without the speech itself.
package io.kvh.media.amr;

public class AmrEncoder {

    private static final byte NO_DATA_FRAME_HEADER = (byte) ((15 << 3) | (1 << 2));

    private static boolean initialized;

    public enum Mode {
        MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX
    }

    public static void init(int dtx) {
        initialized = true;
    }

    public static int encode(int mode, short[] in, byte[] out) {
        if (!initialized || in == null || out == null || out.length < 1 || mode < 0 || mode >= Mode.values().length) {
            return -1;
        }
        out[0] = NO_DATA_FRAME_HEADER;
        return 1;
    }

    public static void exit() {
        initialized = false;
    }
}
