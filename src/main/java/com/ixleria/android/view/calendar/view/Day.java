/*
 * Holds one grid cell's date and fixed position, plus a state that can change after creation.
 * Renderers read these values to place and style the cell.
 */
package com.ixleria.android.view.calendar.view;

import com.ixleria.android.view.calendar.component.State;
import com.ixleria.android.view.calendar.model.CalendarDate;

/**
 * A day cell of a calendar page: its date, state, row and column.
 */
public class Day {

    private final CalendarDate date;
    private State state;
    /**
     * Row 0 to 5 and column 0 to 6 within the page grid, as Calendar assigns them.
     */
    private final int posRow;
    private final int posCol;

    public Day(State state, CalendarDate date, int posRow, int posCol) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public CalendarDate getDate() {
        return date;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }
}
