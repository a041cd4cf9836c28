package com.dramevel.koo_core.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 decoding of the room's encoded values, as bytes or as UTF-8 text.
 */
public class ByteCodec {

    public static byte[] decodeBytes(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String decodeString(String str) {
        return new String(decodeBytes(str), Charset.forName("UTF-8"));
    }
}
