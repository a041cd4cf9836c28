package com.dramevel.koo_common.util;

/**
 * Text checks.
 */
public class StringUtils {

    /** True for a non-empty run of decimal digits. */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
