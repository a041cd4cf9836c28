/*
 * Builds a 6x7 grid of Day cells for the month of its seed date. Each cell gets a State from its
 * month relative to the seed and from whether it equals the shared selected date; onDraw then
 * hands each cell to the renderer. A tap maps to a cell by splitting the view into equal columns
 * and rows, stores that date as the shared selection, tells the listener and rebuilds the grid.
 * Cells are rebuilt only in update, so a selection changed elsewhere shows here only after update
 * or showDate.
 */
package com.ixleria.android.view.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.ixleria.android.view.calendar.component.CalendarAttr;
import com.ixleria.android.view.calendar.component.CalendarViewAdapter;
import com.ixleria.android.view.calendar.component.State;
import com.ixleria.android.view.calendar.interf.IDayRenderer;
import com.ixleria.android.view.calendar.interf.OnSelectDateListener;
import com.ixleria.android.view.calendar.model.CalendarDate;

/**
 * A month page of the calendar: six weeks of day cells drawn by the day renderer. A tap selects
 * the day; a day of the month before or after also asks to move to that month.
 */
public class Calendar extends View {

    private final OnSelectDateListener listener;
    private final CalendarAttr attr;
    private IDayRenderer dayRenderer;
    private CalendarDate seedDate = new CalendarDate();
    /**
     * Rows and columns match the renderer's 6-by-7 cell split, and entries stay null until the
     * first update.
     */
    private final Day[][] weeks = new Day[6][7];

    public Calendar(Context context, OnSelectDateListener listener, CalendarAttr attr) {
        super(context);
        this.listener = listener;
        this.attr = attr;
    }

    public void setDayRenderer(IDayRenderer dayRenderer) {
        this.dayRenderer = dayRenderer;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /**
     * Shows the month of this date.
     */
    public void showDate(CalendarDate date) {
        // Normalises to the 1st so seedDate always names a month rather than a particular day.
        seedDate = new CalendarDate(date.getYear(), date.getMonth(), 1);
        update();
    }

    /**
     * Rebuilds the cells, marking the selected day, and redraws.
     */
    public void update() {
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() drops the time and other fields so set() yields midnight on the 1st.
        c.clear();
        c.set(seedDate.getYear(), seedDate.getMonth() - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this gives the 1st's column in a Sunday-first week.
        int firstColumn = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        if (attr.getWeekArrayType() == CalendarAttr.WeekArrayType.Monday) {
            // Shifts to a Monday-first week: Sunday's 0 becomes 6 and Monday's 1 becomes 0.
            firstColumn = (firstColumn + 6) % 7;
        }
        // Steps back to the first cell, which falls in the previous month unless the 1st sits in
        // column 0. For example, a month starting on a Wednesday in a Sunday-first week starts the
        // grid three days earlier.
        c.add(java.util.Calendar.DAY_OF_MONTH, -firstColumn);
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                        c.get(java.util.Calendar.DAY_OF_MONTH));
                // Month difference across years. For example, with seed January 2024, a December
                // 2023 cell gives (-1)*12 + 12 - 1 = -1, so it becomes PAST_MONTH.
                int monthDiff = (date.getYear() - seedDate.getYear()) * 12 + date.getMonth() - seedDate.getMonth();
                // equals compares year, month and day, so a newly built date for the same day
                // matches the selection.
                boolean isSelected = date.equals(selected);
                State state;
                if (monthDiff < 0) {
                    state = isSelected ? State.SELECT_PAST_MONTH : State.PAST_MONTH;
                } else if (monthDiff > 0) {
                    state = isSelected ? State.SELECT_NEXT_MONTH : State.NEXT_MONTH;
                } else {
                    state = isSelected ? State.SELECT : State.CURRENT_MONTH;
                }
                // New Day objects are made on each update, so any Day reference held elsewhere
                // goes stale afterwards.
                weeks[row][col] = new Day(state, date, row, col);
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dayRenderer == null) {
            return;
        }
        for (Day[] week : weeks) {
            for (Day day : week) {
                if (day != null) {
                    dayRenderer.drawDay(canvas, day);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on the lift. Returning true for every event keeps the gesture so ACTION_UP
        // arrives here, and a zero size is skipped to avoid dividing by it.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // For example, width 700 and x 350 give column 3, and clamping keeps a touch on the
            // right edge in column 6.
            int col = Math.max(0, Math.min(6, (int) (event.getX() * 7 / getWidth())));
            int row = Math.max(0, Math.min(5, (int) (event.getY() * 6 / getHeight())));
            Day day = weeks[row][col];
            if (day != null) {
                onClickDate(day);
            }
        }
        return true;
    }

    private void onClickDate(Day day) {
        // Saved before the listener runs so the listener can read the new selection through
        // loadSelectedDate.
        CalendarViewAdapter.saveSelectedDate(day.getDate());
        State state = day.getState();
        if (listener != null) {
            // The month-change request reaches the listener before onSelectDate.
            if (state == State.PAST_MONTH || state == State.SELECT_PAST_MONTH) {
                listener.onSelectOtherMonth(-1);
            } else if (state == State.NEXT_MONTH || state == State.SELECT_NEXT_MONTH) {
                listener.onSelectOtherMonth(1);
            }
            listener.onSelectDate(day.getDate());
        }
        // Rebuilds the grid so the new selection shows even if the listener does not redraw.
        update();
    }
}
