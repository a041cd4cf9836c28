/*
 * Case-insensitive check of a file name against a fixed list of image extensions; a bare extension
 * such as PNG also matches. The Safe variant adds a null guard, since the plain one calls
 * toLowerCase on its argument.
 */
package com.ixleria.android.im.uikit.common.util.media;

import java.util.Locale;

/**
 * 按文件名（或扩展名）判断是否为图片；名字沿用原有调用方的写法，为真表示“是图片”
 */
public class ImageUtil {
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    public static boolean isInvalidPictureFile(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.equals(ext) || lower.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInvalidPictureFileSafe(String name) {
        return name != null && isInvalidPictureFile(name);
    }
}
