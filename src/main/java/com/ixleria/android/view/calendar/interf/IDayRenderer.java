package com.ixleria.android.view.calendar.interf;

import android.graphics.Canvas;

import com.ixleria.android.view.calendar.view.Day;

/**
 * Draws one day cell of a calendar page.
 */
public interface IDayRenderer {

    void refreshContent();

    void drawDay(Canvas canvas, Day day);

    IDayRenderer copy();
}
