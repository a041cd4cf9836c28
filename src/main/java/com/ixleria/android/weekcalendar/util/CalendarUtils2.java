/*
 * Builds month and week grids of CalendarData for a Sunday-first calendar view, and also supplies
 * weekday names and parses dates. getMonthGrid takes a month's days from getDaysOfMonth and pads
 * them with days from the adjacent months, stepped one at a time by getPreviousDay and getNextDay,
 * until the first cell is a Sunday and the last is a Saturday. groupByWeek cuts that grid into
 * seven-day rows, findWeekIndex picks the row holding a given day, and getWeekOfDate returns that
 * row. Weekdays are numbered 0 (Sunday) to 6 (Saturday) throughout, and getDaysInMonth and
 * getFirstWeekday also write their results to shared static fields on every call.
 */
package com.ixleria.android.weekcalendar.util;

import android.content.Context;

import com.ixleria.android.R;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.weekcalendar.model.CalendarData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calendar工具类2
 */
public class CalendarUtils2 {
	/**
	 * Holds the latest result of getDaysInMonth; for a month outside 1 to 12 the switch assigns
	 * nothing, so that call returns the previous call's value, or 0 before any call.
	 */
	private static int daysInMonth;
	/**
	 * Overwritten by every getFirstWeekday call, including the one getTrailingDays makes for the
	 * following month.
	 */
	private static int firstWeekday;
	private static int trailingDays;

	/**
	 * get sorted calendar week, keyed 1 (Monday) to 6 (Saturday) and 0 (Sunday)
	 * */
	public static Map<Integer, String> getWeekDayNames(Context c) {
		// LinkedHashMap keeps insertion order, so iteration yields Monday through Saturday and
		// then Sunday, while the keys keep the 0-is-Sunday numbering of getFirstWeekday.
		Map<Integer, String> weekNames = new java.util.LinkedHashMap<Integer, String>();

		weekNames.put(1, c.getString(R.string.caleandar_Monday));
		weekNames.put(2, c.getString(R.string.caleandar_Tuesday));
		weekNames.put(3,
				c.getString(R.string.caleandar_Wednesday));
		weekNames.put(4,
				c.getString(R.string.caleandar_Thursday));
		weekNames.put(5, c.getString(R.string.caleandar_Friday));
		weekNames
				.put(6, c.getString(R.string.caleandar_Saturday));
		weekNames.put(0, c.getString(R.string.caleandar_Sunday));

		return weekNames;
	}

	/**
	 * judge whether it is a leap year
	 * */
	public static boolean isLeapYear(int year) {
		// Century years must divide by 400: 2000 returns true here, 1900 falls through to false,
		// and 2024 passes the second test.
		if ((year % 100 == 0) && (year % 400 == 0)) {
			return true;
		} else if ((year % 100 != 0) && (year % 4 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get the day in month
	 * */
	public static int getDaysInMonth(CalendarData calendar) {
		switch (calendar.month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysInMonth = 31;
			break;

		case 2:
			if (isLeapYear(calendar.year)) {
				daysInMonth = 29;
			} else {
				daysInMonth = 28;
			}
			break;

		case 4:
		case 6:
		case 9:
		case 11:
			daysInMonth = 30;
			break;
		}
		return daysInMonth;
	}

	/**
	 * get the first day of the week in month
	 */
	public static int getFirstWeekday(CalendarData calendar) {
		Calendar cla = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1; setting day 1 makes DAY_OF_WEEK that of
		// the month's first day.
		cla.set(calendar.year, calendar.month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6; 1
		// March 2024, a Friday, yields 5.
		firstWeekday = cla.get(Calendar.DAY_OF_WEEK) - 1;
		return firstWeekday;
	}

	/**
	 * get the weekday of the last day in month
	 * */
	public static int getTrailingDays(CalendarData calendar) {
		// The first of the next month, stepped back one weekday, gives the weekday of this month's
		// last day: 1 April 2024 is Monday (1), so 31 March is 0, Sunday.
		return previousWeekday(getFirstWeekday(getNextMonth(calendar)));
	}

	/***
	 * get the all day of the grid in month
	 */
	public static List<CalendarData> getMonthGrid(CalendarData calendar) {
		List<CalendarData> list = new ArrayList<CalendarData>();
		// Read into a local before getTrailingDays runs, because that call overwrites the static
		// field with the next month's value.
		int firstWeekday = getFirstWeekday(calendar);
		int trailingDays = getTrailingDays(calendar);
		list.addAll(getDaysOfMonth(calendar));

		// Each pass inserts the day before the current first cell at the front; for March 2024
		// five passes add 25 to 29 February.
		for (int i = 0; i < firstWeekday; i++) {
			CalendarData day = getPreviousDay(list.get(0));
			day.isLastMonthDay = true;
			list.add(0, day);
		}

		// Pads up to Saturday (6); March 2024 ends on Sunday (0), so 1 to 6 April are added,
		// giving 5 + 31 + 6 = 42 cells.
		for (int i = 0; i < (6 - trailingDays); i++) {
			CalendarData day = getNextDay(list.get(list.size() - 1));
			day.isNextMonthDay = true;
			list.add(day);
		}
		return list;
	}

	/**
	 * get a month all day
	 * */
	public static List<CalendarData> getDaysOfMonth(CalendarData calendar) {
		List<CalendarData> list = new ArrayList<CalendarData>();
		int days = getDaysInMonth(calendar);
		for (int i = 0; i < days; i++) {
			list.add(new CalendarData(calendar.year, calendar.month, i + 1));
		}
		return list;
	}

	/** group by week */
	public static Map<Integer, List> groupByWeek(List<CalendarData> days) {
		Map<Integer, List> weeks = new LinkedHashMap<Integer, List>();
		// Integer division drops any tail shorter than seven days; for a month from 1 to 12,
		// getMonthGrid yields a multiple of seven.
		int countWeek = days.size() / 7;
		for (int i = 0; i < countWeek; i++) {
			List<CalendarData> tempList = new ArrayList<CalendarData>();
			for (int j = i * 7; j < (i * 7 + 7); j++) {
				tempList.add(days.get(j));
				weeks.put(i, tempList);
			}
		}
		return weeks;
	}

	/**
	 * find according to date range week
	 */
	public static List<CalendarData> getWeekOfDate(CalendarData calendar) {
		if (calendar == null) {
			return null;
		}
		// 获取一个月内的日历
		List<CalendarData> list = CalendarUtils2.getMonthGrid(calendar);
		Map<Integer, List> map = groupByWeek(list);
		// The index counts entries in iteration order, which matches the keys 0, 1, 2 and so on
		// that groupByWeek inserts.
		int key = findWeekIndex(map, calendar);
		return map.get(key);
	}

	/**
	 * Returns the week containing the given date string, or null if it cannot be parsed.
	 */
	public static List<CalendarData> getWeekOfDate(String dateString) {
		List<CalendarData> nowCalendarDataList = null;
		try {
			// Reformatting the parsed date without zero padding and splitting on '-' yields plain
			// integers; 5 March 2024 becomes "2024-3-5", giving 2024, 3 and 5.
			SimpleDateFormat simpleDateFomate = new SimpleDateFormat("yyyy-M-d");
			String dataDate = simpleDateFomate.format(DateUtils.parseDate(
					dateString, DateUtils.isoDateFormat));
			int year = Integer.parseInt(dataDate.split("-")[0]);
			int month = Integer.parseInt(dataDate.split("-")[1]);
			int day = Integer.parseInt(dataDate.split("-")[2]);
			nowCalendarDataList = getWeekOfDate(new CalendarData(year, month,
					day));
		} catch (Exception e) {
		}
		// Any parse or format failure is swallowed, so null comes back instead of an exception.
		return nowCalendarDataList;
	}

	/**
	 * Parses the given date string, or returns null if it cannot be parsed.
	 */
	public static CalendarData parseDate(String dateString) {
		CalendarData nowCalendar = null;
		try {
			SimpleDateFormat simpleDateFomate = new SimpleDateFormat("yyyy-M-d");
			String dataDate = simpleDateFomate.format(DateUtils.parseDate(
					dateString, DateUtils.isoDateFormat));
			int year = Integer.parseInt(dataDate.split("-")[0]);
			int month = Integer.parseInt(dataDate.split("-")[1]);
			int day = Integer.parseInt(dataDate.split("-")[2]);
			nowCalendar = new CalendarData(year, month,
					day);
		} catch (Exception e) {
		}
		return nowCalendar;
	}

	/**
	 * Returns the index of the week containing the given day, or 0 if none matches.
	 */
	public static int findWeekIndex(Map<Integer, List> map, CalendarData day) {
		int index = -1;
		boolean isCheckIndex = false;
		for (Map.Entry<Integer, List> entry : map.entrySet()) {
			index = index + 1;
			List<CalendarData> days = entry.getValue();
			// Only day and month are compared, not year; within a grid of at most six weeks each
			// day-month pair occurs once, so the first match is the right row.
			for (int i = 0; i < days.size(); i++) {
				if (days.get(i).day == day.day
						&& days.get(i).month == day.month) {
					isCheckIndex = true;
					break;
				}
			}
			if (isCheckIndex) {
				return index;
			}
		}
		// With no match the first week is returned rather than a sentinel.
		return 0;
	}

	/**
	 * get previous day
	 */
	public static CalendarData getPreviousDay(CalendarData calendar) {
		CalendarData previous = new CalendarData();
		// The weekday is stepped back from the input's week field, so the result is only as right
		// as that field.
		previous.week = previousWeekday(calendar.week);
		CalendarData nextMonth = getPreviousMonth(calendar);
		// On the first of a month the previous day is the last day of the month getPreviousMonth
		// returns: 1 March 2024 gives 29 February 2024, and 1 January wraps to 31 December of the
		// prior year.
		if (calendar.day == 1) {
			previous.day = getDaysInMonth(nextMonth);
			previous.month = nextMonth.month;
			previous.year = nextMonth.year;
		} else {
			previous.day = calendar.day - 1;
			previous.month = calendar.month;
			previous.year = calendar.year;
		}
		return previous;
	}

	/**
	 * get next day
	 * */
	public static CalendarData getNextDay(CalendarData calendar) {
		CalendarData next = new CalendarData();
		CalendarData nextMonth = getNextMonth(calendar);
		next.week = nextWeekday(calendar.week);
		// On the month's last day the result rolls to day 1 of the next month, so 31 December 2024
		// becomes 1 January 2025.
		if (calendar.day == getDaysInMonth(calendar)) {
			next.day = 1;
			next.month = nextMonth.month;
			next.year = nextMonth.year;
		} else {
			next.day = calendar.day + 1;
			next.month = calendar.month;
			next.year = calendar.year;
		}
		return next;
	}

	/**
	 * get next month
	 * */
	public static CalendarData getNextMonth(CalendarData calendar) {
		CalendarData nextMonth = new CalendarData();
		if (calendar.month == 12) {
			nextMonth.month = 1;
			nextMonth.year = calendar.year + 1;
			// The day is copied unchanged even when the new month is shorter, so 31 January gives
			// 31 February; callers in this class read only year and month from the result.
			nextMonth.day = calendar.day;
		} else {
			nextMonth.month = calendar.month + 1;
			nextMonth.year = calendar.year;
			nextMonth.day = calendar.day;
		}
		return nextMonth;
	}

	/**
	 * get previous month
	 * */
	public static CalendarData getPreviousMonth(CalendarData calendar) {
		CalendarData previousMonth = new CalendarData();
		if (calendar.month == 1) {
			previousMonth.month = 12;
			previousMonth.year = calendar.year - 1;
			previousMonth.day = calendar.day;
		} else {
			previousMonth.month = calendar.month - 1;
			previousMonth.year = calendar.year;
			previousMonth.day = calendar.day;
		}
		return previousMonth;
	}

	/**
	 * 中文数字
	 */
	public static String toChineseNumeral(int num) {
		// Values 1 to 11 map to their own numeral; every other value, including 0, negatives and
		// anything above 12, falls to the default, the numeral for 12.
		switch (num) {
		case 1:
			return "一";
		case 2:
			return "二";
		case 3:
			return "三";
		case 4:
			return "四";
		case 5:
			return "五";
		case 6:
			return "六";
		case 7:
			return "七";
		case 8:
			return "八";
		case 9:
			return "九";
		case 10:
			return "十";
		case 11:
			return "十一";
		default:
			return "十二";
		}
	}

	/**
	 * 上一天
	 */
	public static int previousWeekday(int week) {
		// Wraps Sunday (0) back to Saturday (6); inputs outside 0 to 6 are just decremented, so 9
		// gives 8.
		return week == 0 ? 6 : week - 1;
	}

	/**
	 * 下一天
	 */
	public static int nextWeekday(int week) {
		// Saturday (6) wraps to Sunday (0); other values are incremented without a range check.
		return week == 6 ? 0 : week + 1;
	}

}
