package com.ixleria.android.view.calendar;

import android.content.Context;

import java.util.HashMap;

/**
 * The marked days shared by the calendar pages, keyed by CalendarDate.toString(), and unit
 * conversion.
 */
public class CalendarUtils {

    private static HashMap<String, String> markData = new HashMap<>();

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
