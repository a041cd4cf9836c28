package com.ixleria.android.download.apkdownloader.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a downloaded APK after the MD5 of its URL, so one URL always lands in one file.
 */
public class DownloadFileNameUtils {

    public static String getFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + ".apk";
        } catch (NoSuchAlgorithmException e) {
            return url.hashCode() + ".apk";
        }
    }
}
