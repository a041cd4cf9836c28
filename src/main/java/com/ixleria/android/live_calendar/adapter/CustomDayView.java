/*
 * Draws one day cell of a calendar grid. Each refresh sets the date label and today marker, the
 * selection background with a matching text color, and the mark icon, then runs the base DayView
 * refresh. The child views are looked up once in the constructor from the layout given to DayView,
 * and copy() builds a new cell from the same context and layout.
 */
package com.ixleria.android.live_calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.view.calendar.CalendarUtils;
import com.ixleria.android.view.calendar.component.State;
import com.ixleria.android.view.calendar.interf.IDayRenderer;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.android.view.calendar.view.DayView;

@SuppressLint("ViewConstructor")
public class CustomDayView extends DayView {
    /**
     * Built once with the cell; updateDateText compares every bound date against it.
     */
    private final CalendarDate today = new CalendarDate();
    private TextView dateText;
    private ImageView markIcon;

    private View selectedBackground;
    private View todayBackground;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateText = (TextView) findViewById(R.id.date);
        markIcon = (ImageView) findViewById(R.id.maker);
        selectedBackground = findViewById(R.id.selected_background);
        todayBackground = findViewById(R.id.today_background);

    }

    @Override
    public void refreshContent() {
        updateDateText(day.getDate());
        updateSelectionState(day.getState());
        updateMarkVisibility(day.getDate(), day.getState());
        super.refreshContent();
    }

    private void updateMarkVisibility(CalendarDate calendarDate, State state) {
        // The mark data is loaded through CalendarUtils on each refresh and looked up by the
        // date's string form, so its keys must match CalendarDate.toString().
        if (CalendarUtils.loadMarkData().containsKey(calendarDate.toString())) {
            markIcon.setVisibility(VISIBLE);
            markIcon.setEnabled(false);
        } else {
            markIcon.setVisibility(GONE);
        }
    }

    private void updateSelectionState(State state) {
        // Selected days, including selected days of the neighbouring months, get the selected
        // background and white text. Unselected neighbouring-month days get a faded color, and all
        // other days the default color. Every branch sets both the background and the color, so a
        // reused cell never keeps its previous look.
        if (state == State.SELECT) {
            selectedBackground.setVisibility(VISIBLE);
            dateText.setTextColor(Color.WHITE);
        } else if (state == State.PAST_MONTH || state == State.NEXT_MONTH) {
            selectedBackground.setVisibility(GONE);
            dateText.setTextColor(Color.parseColor("#d5d5d5"));
        } else if (state == State.SELECT_PAST_MONTH || state == State.SELECT_NEXT_MONTH) {
            selectedBackground.setVisibility(VISIBLE);
            dateText.setTextColor(Color.WHITE);
        } else {
            selectedBackground.setVisibility(GONE);
            dateText.setTextColor(Color.parseColor("#111111"));
        }
    }

    private void updateDateText(CalendarDate date) {
        // A null date leaves the label and the today background as they were.
        if (date != null) {
            if (date.equals(today)) {
                // Today shows a one-character label in place of its day number, plus its own
                // background; other days hide that background again.
                dateText.setText("今");
                todayBackground.setVisibility(VISIBLE);
            } else {
                dateText.setText(date.day + "");
                todayBackground.setVisibility(GONE);
            }
        }
    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayView(context, layoutResource);
    }

}
