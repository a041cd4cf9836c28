/*
 * Checks DateUtils arithmetic on stored "yyyy-MM-dd HH:mm:ss" strings, and that its formatting
 * agrees with CalendarDate.
 */
package com.ixleria.android.utils;

import static org.junit.Assert.assertEquals;

import com.ixleria.android.view.calendar.model.CalendarDate;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void daysAndHoursBetweenStoredTimes() {
        // The later time comes first: from 03-08 09:00 to 03-10 10:00 is 49 hours, which counts as
        // 2 whole days.
        assertEquals(2, DateUtils.daysBetween("2020-03-10 10:00:00", "2020-03-08 09:00:00"));
        assertEquals(49, DateUtils.getHoursBetween("2020-03-10 10:00:00", "2020-03-08 09:00:00"));
        // A time never stored counts as no time passed.
        assertEquals(0, DateUtils.daysBetween("2020-03-10 10:00:00", ""));
        assertEquals(-1, DateUtils.compareDates("2020-03-08", "2020-03-10"));
    }

    @Test
    public void calendarDayKeysMatchIsoDates() {
        CalendarDate date = new CalendarDate(2020, 3, 8);
        // Turning a CalendarDate into millis and formatting them as an ISO date gives back the
        // date's own toString.
        assertEquals(date.toString(), DateUtils.formatIsoDate(DateUtils.dayOfMonthMillis(date)));
        assertEquals("今天", DateUtils.formatRelativeDayShort(System.currentTimeMillis()));
    }
}
