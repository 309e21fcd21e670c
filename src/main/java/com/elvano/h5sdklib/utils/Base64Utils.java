/*
 * Encodes bytes as Base64 text on a single line, with no line breaks.
 */
package com.elvano.h5sdklib.utils;

import android.util.Base64;

/**
 * Base64 文本（不换行）
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
