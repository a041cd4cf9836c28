/*
 * Presenter contract for the live calendar screen: load the calendar between two timestamps and
 * handle a tap on a calendar item.
 */
package com.ixleria.android.live_calendar.presenter;

import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.event.BasePresenter2;

public abstract class CalendarPresenter extends BasePresenter2<CalendarView> {
    public abstract void loadCalendar(long timeStamp, long nextTimeStamp);

    public abstract void onItemClick(LiveCalendarResponse.ObjBean item);
}
