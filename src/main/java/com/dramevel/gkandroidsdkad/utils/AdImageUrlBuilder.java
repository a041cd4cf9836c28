package com.dramevel.gkandroidsdkad.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the class-event channel: ad image addresses for a display size, Base64 payloads,
 * and the MD5 signature of a packet's fields.
 */
public class AdImageUrlBuilder {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The image address asking for the given size. */
    public static String build(String url, int width, int height) {
        return url + (url.contains("?") ? "&" : "?") + "width=" + width + "&height=" + height;
    }

    public static String buildUrl(String url, int width, int height) {
        return build(url, width, height);
    }

    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), UTF8);
    }

    /** Lower-case hex MD5 of the text. */
    public static String sign(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
