/*
 * Formats epoch milliseconds, or the current time, with a SimpleDateFormat pattern.
 */
package com.ixleria.android.player.ui.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {
    static final String TAG = "com.ixleria.android.player.ui.c.b";
    public static final TimeZone SHANGHAI_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    public static String formatNow(String format) {
        return format2(System.currentTimeMillis(), format);
    }

    public static String format2(long time, String pattern) {
        // A new formatter is built on each call, using the default locale and time zone;
        // SHANGHAI_ZONE is not applied here.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }
}
