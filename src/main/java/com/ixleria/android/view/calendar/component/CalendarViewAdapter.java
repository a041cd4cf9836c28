/*
 * Presents an effectively endless pager by reporting Integer.MAX_VALUE pages and mapping each
 * position to a month offset from the seed date. Only three Calendar views exist; position % 3
 * picks one, which relies on the pager keeping at most three pages attached at once. Each view
 * stores its position in its tag so notifyDataChanged can redraw it for the right month after the
 * seed changes. The selected date lives in a static field that every Calendar reads in update.
 */
package com.ixleria.android.view.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.view.calendar.CalendarUtils;
import com.ixleria.android.view.calendar.interf.IDayRenderer;
import com.ixleria.android.view.calendar.interf.OnSelectDateListener;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.android.view.calendar.view.Calendar;
import com.ixleria.android.view.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Month pages for a MonthPager: three Calendar views reused in turn, page CURRENT_DAY_INDEX showing
 * the seed month. The selected day is shared by all pages.
 */
public class CalendarViewAdapter extends PagerAdapter {

    /**
     * Static, so it is shared by every adapter instance and read by each Calendar through
     * loadSelectedDate.
     */
    private static CalendarDate selectedDate = new CalendarDate();

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private CalendarDate seedDate = new CalendarDate();
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public CalendarViewAdapter(Context context, OnSelectDateListener listener,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayView) {
        CalendarAttr attr = new CalendarAttr();
        attr.setWeekArrayType(weekArrayType);
        // Three views cover the current page and one neighbour on each side.
        for (int i = 0; i < 3; i++) {
            Calendar calendar = new Calendar(context, listener, attr);
            // Each page gets its own renderer copy, since a renderer holds per-draw state such as
            // the day being drawn.
            calendar.setDayRenderer(dayView.copy());
            calendars.add(calendar);
        }
    }

    public static void saveSelectedDate(CalendarDate date) {
        selectedDate = date;
    }

    public static CalendarDate loadSelectedDate() {
        return selectedDate;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    @Override
    public int getCount() {
        // MonthPager.CURRENT_DAY_INDEX marks the seed month's page, with earlier and later months
        // on either side.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, positions 998, 999 and 1000 map to views 2, 0 and 1, so neighbouring pages
        // never share a view.
        Calendar calendar = calendars.get(position % 3);
        // The tag lets notifyDataChanged recompute this page's month later.
        calendar.setTag(position);
        calendar.showDate(monthOf(position));
        // A reused view may still be attached from another position, and removing it first avoids
        // adding a child that already has a parent.
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private CalendarDate monthOf(int position) {
        // Counts months from year 0 with a zero-based month, shifts by the distance from
        // CURRENT_DAY_INDEX, then splits back into year and month. For example, seed March 2024
        // one page past CURRENT_DAY_INDEX gives 2024*12+3-1+1 = 24291, so 24291/12 = 2024 and
        // 24291%12+1 = 4, which is April 2024.
        int months = seedDate.getYear() * 12 + seedDate.getMonth() - 1 + position - MonthPager.CURRENT_DAY_INDEX;
        return new CalendarDate(months / 12, months % 12 + 1, 1);
    }

    /**
     * Makes this date the selected day and the month of page CURRENT_DAY_INDEX.
     */
    public void notifyDataChanged(CalendarDate date) {
        seedDate = date;
        saveSelectedDate(date);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        for (Calendar calendar : calendars) {
            // A view that was never instantiated has no tag, so only its cells are rebuilt for its
            // current month.
            if (calendar.getTag() instanceof Integer) {
                calendar.showDate(monthOf((Integer) calendar.getTag()));
            } else {
                calendar.update();
            }
        }
    }

    /**
     * Redraws without rebuilding cells, which is enough when only the mark data changed.
     */
    public void invalidateCalendar() {
        for (Calendar calendar : calendars) {
            calendar.invalidate();
        }
    }

    public void setMarkData(HashMap<String, String> markData) {
        CalendarUtils.setMarkData(markData);
        invalidateCalendar();
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        onCalendarTypeChangedListener = listener;
    }

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }
}
