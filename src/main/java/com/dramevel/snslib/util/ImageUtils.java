package com.dramevel.snslib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Image helpers of the share library.
 */
public class ImageUtils {

    /** Decodes a base64 picture; null when the bytes are no picture. */
    public static Bitmap stringToBitmap(String string) {
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
