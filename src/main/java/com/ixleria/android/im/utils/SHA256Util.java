/*
 * Computes a file's SHA-256 digest as a lowercase hex string, reading the file in 1024-byte
 * chunks. It returns null for anything that is not a regular file, and also when reading or
 * hashing fails. The file argument must not be null, since isFile is called on it directly.
 */
package com.ixleria.android.im.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SHA256Util {

    public static String getShaCode(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Signum 1 keeps the value non-negative, and %064x pads to 64 hex digits so leading zero
        // bytes survive; a digest starting with byte 0x00 would otherwise print only 62 digits.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%064x", bigInt);
    }


}
