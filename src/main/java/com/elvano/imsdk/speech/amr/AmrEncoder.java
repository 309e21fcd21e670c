/*
 * Native AMR encoding from the amr-codec library, loaded on first use; encode turns 16-bit samples
 * into bytes for a mode passed as an int, and Mode lists the bit rates.
 */
package com.elvano.imsdk.speech.amr;

public class AmrEncoder {

    static {
        System.loadLibrary("amr-codec");
    }

    public enum Mode {

        MR475, /* 4.75 kbps */
        MR515, /* 5.15 kbps */
        MR59, /* 5.90 kbps */
        MR67, /* 6.70 kbps */
        MR74, /* 7.40 kbps */
        MR795, /* 7.95 kbps */
        MR102, /* 10.2 kbps */
        MR122, /* 12.2 kbps */
        MRDTX, /* DTX */
        N_MODES;

    }

    public static native void init(int encodeMode);
    public static native void exit();
    public static native int encode(int encodeMode,
                                    short[] input, byte[] output);
    public static native void reset();

}
