/*
 * View contract for the live calendar screen: show the calendar, the admission screen built from a
 * SharkModel, an opened course, or a course error for a tapped item.
 */
package com.ixleria.android.live_calendar.presenter;

import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.SharkModel;

public interface CalendarView extends MvpView {
    void showCalendar(LiveCalendarResponse response);

    void showSharkModel(SharkModel result);

    void showLiveCourse(SharkModel result, LiveCalendarResponse.ObjBean item);

    void showCourseError(SharkModel result, LiveCalendarResponse.ObjBean item);
}
