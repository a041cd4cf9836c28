/*
 * Returns the 20-byte SHA-1 digest of a string's UTF-8 bytes, or null when any exception occurs,
 * including a null argument.
 */
package com.ixleria.android.socket;

import java.security.MessageDigest;

/**
 * ClassName Sha1Util Sha1加密工具类
 */

public class Sha1Util {

    public static byte[] sha1(String info) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(info.getBytes("utf8"));
            return md.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
