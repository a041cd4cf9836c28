/*
 * Formats byte counts for display in steps of 1024 and tests whether a file decodes as an image.
 */
package com.ixleria.android.im.uikit.common.util.file;

import android.graphics.BitmapFactory;

import java.util.Locale;

/**
 * 文件大小的显示、图片文件的判断
 */
public class FileUtil {

    /** 1023 → "1023B", 2048 → "2.0KB", then MB and GB. */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int i = -1;
        // Divides until under 1024 or at GB, so 1572864 gives 1.5MB and sizes past 1024GB stay in
        // GB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    /** A file that decodes as an image. */
    public static boolean isValidImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels; a missing or
        // undecodable file leaves the sizes non-positive, so the check fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
