/*
 * Checks CalendarUtils2 on fixed dates: a week runs Sunday to Saturday, a month grid opens with
 * the previous month's tail and fills whole weeks, and an unparsable date gives null.
 */
package com.ixleria.android.weekcalendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.android.weekcalendar.model.CalendarData;

import java.util.List;

import org.junit.Test;

/** The week strip of the daily plan (Sunday to Saturday, across month ends). */
public class CalendarUtils2Test {

    @Test
    public void weekOfADateRunsSundayToSaturday() {
        // 2026-12-15 is a Tuesday, so its week runs from Sunday the 13th to Saturday the 19th.
        List<CalendarData> week = CalendarUtils2.getWeekOfDate("2026-12-15");
        assertEquals(7, week.size());
        assertEquals(13, week.get(0).day);
        assertEquals(19, week.get(6).day);
    }

    @Test
    public void monthGridStartsWithTheDaysOfThePreviousMonth() {
        // 1 January 2027 is a Friday, so the grid leads with 27 to 31 December 2026.
        List<CalendarData> grid = CalendarUtils2.getMonthGrid(new CalendarData(2027, 1, 1));
        CalendarData first = grid.get(0);
        assertEquals(2026, first.year);
        assertEquals(12, first.month);
        assertEquals(27, first.day);
        assertTrue(first.isLastMonthDay);
        assertEquals(0, grid.size() % 7);
    }

    @Test
    public void unparsableDateGivesNoWeek() {
        assertNull(CalendarUtils2.getWeekOfDate("not a date"));
    }
}
