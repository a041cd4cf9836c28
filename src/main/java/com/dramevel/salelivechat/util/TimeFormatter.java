package com.dramevel.salelivechat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message times as text: with the given pattern, or "HH:mm" when it is empty.
 */
public class TimeFormatter {

    public static String format(long timeMillis, String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}
