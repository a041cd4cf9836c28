/*
 * Turns milliseconds into "MM:SS" and adds "HH:" only when there is at least an hour. For example,
 * 3725000 gives 01:02:05, and anything under one second gives 00:00.
 */
package com.ixleria.android.player.ui.helper;

public class DurationFormatter {

    public static String formatDuration(int duration) {
        if (duration == 0) {
            return "00:00";
        }
        StringBuilder sb = new StringBuilder();
        int totalSec = duration / 1000;

        // Hours are not capped at two digits, so 100 hours prints 100:00:00.
        int hour = totalSec / 3600;
        if (hour > 0) {
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour);
            sb.append(":");
        }

        int left = totalSec % 3600;
        int minute = left / 60;
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");

        int second = left % 60;
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }
}
