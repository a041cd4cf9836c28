/*
 * Turns millisecond play positions into clock text. One shared instance serves all callers and
 * keeps no state, so calls can come in any order.
 */
package com.ixleria.android.player.ui.helper;

import java.util.Locale;

/**
 * Formats play positions given in milliseconds: "05:07", or "1:02:03" past an hour.
 */
public class PlayTimeFormatter {
    private static final PlayTimeFormatter instance = new PlayTimeFormatter();

    public static PlayTimeFormatter getInstance() {
        return instance;
    }

    public String formatTime(int millis) {
        return formatTime((long) millis);
    }

    public String formatTime(long millis) {
        // Negative input counts as zero, and integer division drops leftover milliseconds, so
        // 65999 gives 65 seconds, shown as 01:05.
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // seconds / 60 % 60 keeps only the minutes within the hour, so 3723 seconds gives
            // 1:02:03.
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Always with hours: "00:05:07". */
    public String formatSeconds(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
