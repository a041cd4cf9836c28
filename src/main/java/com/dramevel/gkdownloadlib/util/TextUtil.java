package com.dramevel.gkdownloadlib.util;

/**
 * Text checks of the download library.
 */
public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** True for a non-empty run of decimal digits. */
    public static boolean isNumeric(String str) {
        return !isEmpty(str) && str.matches("[0-9]+");
    }
}
