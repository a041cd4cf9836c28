/*
 * Renders one calendar day cell. refreshContent reads the date and state from the base DayView's
 * day field. It sets the day number or a today label, the selection background and the text color.
 * It also sets a marker icon for dates found in CalendarUtils' mark data, then lets the base class
 * finish. copy returns a new cell built from the same context and layout resource.
 */
package com.ixleria.android.vipcoach.calendar.view;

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
public class VipCustomDayView extends DayView {
    /**
     * Fixed once, when the cell is created, in the GMT+8 zone, so later checks compare against
     * that creation-time date and not the device's current date.
     */
    private final CalendarDate today = new CalendarDate("GMT+8:00");
    private ImageView makerView;
    private TextView dateText;
    private View selectedBackground;
    private View todayBackground;

    /**
     * Child views are looked up only here, so the layout passed in must contain the date, maker,
     * selected_background and today_background ids.
     */
    public VipCustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateText = (TextView) findViewById(R.id.date);
        makerView = (ImageView) findViewById(R.id.maker);
        selectedBackground = (View) findViewById(R.id.selected_background);
        todayBackground = (View) findViewById(R.id.today_background);
    }



    @Override
    public void refreshContent() {


        // Each helper reads from the inherited day, so day must be set before this runs or getDate
        // throws.
        updateDateText(day.getDate());
        updateStateStyle(day.getState());
        updateMarker(day.getDate(), day.getState());
        super.refreshContent();
    }

    private void updateMarker(CalendarDate date, State state) {
        // The marker shows for any date whose toString form is a key in the mark data. It is
        // enabled only in the three SELECT states and disabled otherwise.
        if (CalendarUtils.loadMarkData().containsKey(date.toString())) {
            makerView.setVisibility(VISIBLE);
            if (state == State.SELECT || state == State.SELECT_NEXT_MONTH || state == State.SELECT_PAST_MONTH) {
                makerView.setEnabled(true);
            } else {
                makerView.setEnabled(false);
            }
        } else {
            makerView.setVisibility(GONE);
        }

    }

    private void updateStateStyle(State state) {
        // Selected days in any month get the background and white text. Unselected days of the
        // previous or next month get light grey text. Every other state gets near-black text with
        // no background.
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
        // A null date leaves the previous text and today background untouched.
        if (date != null) {
            // A date equal to the stored today shows the single-character label and the today
            // background. For example, day 5 of another date shows "5".
            if (date.equals(today)) {//今天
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
        return new VipCustomDayView(context, layoutResource);
    }
}
