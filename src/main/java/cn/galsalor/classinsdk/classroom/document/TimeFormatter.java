package cn.galsalor.classinsdk.classroom.document;

import java.util.Locale;

/**
 * Formats a media position in milliseconds as minutes and seconds, e.g. 65000 gives 01:05.
 */
public class TimeFormatter {
    public String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
