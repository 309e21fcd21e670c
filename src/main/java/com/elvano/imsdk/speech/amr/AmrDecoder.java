/*
 * Native AMR decoding from the amr-codec library, which loads when the class is first used.
 */
package com.elvano.imsdk.speech.amr;

public class AmrDecoder {

    static {
        System.loadLibrary("amr-codec");
    }

    public static native void init();
    public static native void exit();
    public static native int decode(byte[] amr,short[] out);

}
