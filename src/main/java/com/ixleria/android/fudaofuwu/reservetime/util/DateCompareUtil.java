package com.ixleria.android.fudaofuwu.reservetime.util;

/**
 * Compares "HH:mm" times of a day.
 */
public class DateCompareUtil {

    /** Whether the slot from start to end lies within the range from rangeStart to rangeEnd. */
    public static boolean compareDate(String rangeStart, String rangeEnd, String start, String end) {
        return minutes(start) >= minutes(rangeStart) && minutes(end) <= minutes(rangeEnd);
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
