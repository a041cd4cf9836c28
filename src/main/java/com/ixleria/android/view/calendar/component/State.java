package com.ixleria.android.view.calendar.component;

/**
 * The state of a day cell: in the shown month or the one before or after, and whether selected.
 */
public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT, SELECT_PAST_MONTH, SELECT_NEXT_MONTH
}
