package com.ixleria.android.fudaofuwu.weekview;

/**
 * A day of a week strip was tapped.
 */
public interface WeekDayItemClickCallback {

    void onDayItemClick(WeekDayBean day);
}
