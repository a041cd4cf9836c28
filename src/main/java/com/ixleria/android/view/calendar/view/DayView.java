/*
 * Acts as a renderer by inflating a layout into itself once. For each cell it records the day,
 * lets subclasses fill the layout, lays itself out at natural size and draws itself onto the
 * calendar's canvas, centred in that cell.
 */
package com.ixleria.android.view.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixleria.android.view.calendar.interf.IDayRenderer;

/**
 * Draws a day cell from a layout: subclasses fill the layout for the current day in
 * refreshContent, and the view is then drawn into the cell.
 */
public abstract class DayView extends RelativeLayout implements IDayRenderer {

    protected Day day;
    protected Context context;
    protected int layoutResource;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public void refreshContent() {
        // Measures with no limits, so the content keeps its natural size whatever the cell size.
        // drawDay centres the view using the measured size set here, so an override must still
        // measure.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void drawDay(Canvas canvas, Day day) {
        this.day = day;
        refreshContent();
        // Cells come from splitting the canvas into 7 columns and 6 rows, matching Calendar's
        // grid.
        int cellWidth = canvas.getWidth() / 7;
        int cellHeight = canvas.getHeight() / 6;
        // Save and restore keep this cell's translation from carrying over to the next cell.
        int saved = canvas.save();
        // For example, a 700 px wide canvas gives 100 px cells, so a 60 px wide view in column 2
        // starts at 200 + 20 = 220.
        canvas.translate(day.getPosCol() * cellWidth + (cellWidth - getMeasuredWidth()) / 2f,
                day.getPosRow() * cellHeight + (cellHeight - getMeasuredHeight()) / 2f);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
