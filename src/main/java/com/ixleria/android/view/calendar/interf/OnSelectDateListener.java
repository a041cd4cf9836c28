package com.ixleria.android.view.calendar.interf;

import com.ixleria.android.view.calendar.model.CalendarDate;

/**
 * Told when a day is tapped; a day of the month before or after also asks to move to that month.
 */
public interface OnSelectDateListener {

    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
