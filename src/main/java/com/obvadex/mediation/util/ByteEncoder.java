package com.obvadex.mediation.util;

import android.util.Base64;

/**
 * Base64 text of raw bytes, on one line (no line breaks).
 */
public class ByteEncoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
