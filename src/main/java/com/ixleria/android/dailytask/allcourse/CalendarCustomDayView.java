/*
 * Renders one day cell of the calendar: the date text, the selected-state background and an
 * optional marker. refreshContent reads the bound day's date and state and applies these three
 * updates in order before the base class finishes. The marker's presence and drawable come from
 * CalendarUtils mark data keyed by the date's string form, compared against the current time. copy
 * builds fresh instances from the same context and layout.
 */
package com.ixleria.android.dailytask.allcourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.calendar.CalendarUtils;
import com.ixleria.android.view.calendar.component.State;
import com.ixleria.android.view.calendar.interf.IDayRenderer;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.android.view.calendar.view.DayView;

@SuppressLint("ViewConstructor")
public class CalendarCustomDayView extends DayView {
    /**
     * Captured once per instance in the GMT+8:00 zone and used to tell whether a cell shows today.
     */
    private final CalendarDate today;
    private TextView dateView;
    private ImageView makerView;
    private View selectedBackgroundView;
    private View todayBackgroundView;

    public CalendarCustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.today = new CalendarDate("GMT+8:00");
        dateView = (TextView) findViewById(R.id.date);
        makerView = (ImageView) findViewById(R.id.maker);
        selectedBackgroundView = findViewById(R.id.selected_background);
        todayBackgroundView = findViewById(R.id.today_background);
        setCustomTypeface();

    }

    /**
     * Loads the font from assets; failures are only printed, leaving the current typeface. It is
     * called again for every non-today date, because a cell that showed today was switched to
     * DEFAULT_BOLD.
     */
    private void setCustomTypeface() {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Bold.otf");
            if (typeface != null && dateView != null) {
                dateView.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置日历天的样式
     */
    @Override
    public void refreshContent() {
        // updateSelectedState sets the text colour after updateDateText sets the text, and
        // updateMarker runs last because its enabled flag depends on the selected state.
        updateDateText(day.getDate());
        updateSelectedState(day.getState());
        updateMarker(day.getDate(),day.getState());

        super.refreshContent();
    }


    private void updateMarker(CalendarDate date,State state) {

        // The marker is enabled only in the three SELECT states, so its selector drawable can show
        // the selected look. A key with an empty type returns before any visibility change.
        if (CalendarUtils.loadMarkData().containsKey(date.toString())) {
            if (state == State.SELECT || state == State.SELECT_NEXT_MONTH || state == State.SELECT_PAST_MONTH){
                makerView.setEnabled(true);

            }else {
                makerView.setEnabled(false);
            }
            String type = CalendarUtils.loadMarkData().get(date.toString());
            if (TextUtils.isEmpty(type)) {
                return;
            }
            long itemTime= DateUtils.dayOfMonthMillis(date);
            switch (type) {
                // Type "0" hides the marker. Type "1" uses the fa5740 drawable for past days or
                // today and dedede for later days. Type "2" uses dedede for days after the current
                // time and 00d5b1 otherwise.
                case "0": {
                    makerView.setVisibility(View.GONE);
                    break;
                }

                case "1": {
                    makerView.setVisibility(View.VISIBLE);
                    if (itemTime < DateUtils.currentTimeMillisGmt8() || DateUtils.isToday(itemTime)){
                        makerView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_fa5740_ffffff_radius_4_selector));
                    } else {
                        makerView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dedede_ffffff_radius_4_selector));
                    }
                    break;
                }

                case "2": {
                    makerView.setVisibility(View.VISIBLE);
                    if (itemTime > DateUtils.currentTimeMillisGmt8()) {
                        makerView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dedede_ffffff_radius_4_selector));
                    } else {
                        makerView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_00d5b1_ffffff_radius_4_selector));
                    }
                    break;
                }
            }

        } else {
            makerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置日历选中天样式
     */
    private void updateSelectedState(State state) {

        // The SELECT branches leave the text colour unchanged; the month-edge states grey the
        // text, and all other states set it dark.
        if (state == State.SELECT) {
            selectedBackgroundView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectedBackgroundView, View.VISIBLE);
        } else if(state == State.NEXT_MONTH || state == State.PAST_MONTH){
            selectedBackgroundView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(selectedBackgroundView, View.GONE);
            dateView.setTextColor(Color.parseColor("#d5d5d5"));
        }else if(state == State.SELECT_PAST_MONTH || state == State.SELECT_NEXT_MONTH){
            selectedBackgroundView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectedBackgroundView, View.VISIBLE);
        }else {
            selectedBackgroundView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(selectedBackgroundView, View.GONE);
            dateView.setTextColor(Color.parseColor("#111111"));

        }
    }

    private void updateDateText(CalendarDate date) {
        if (date != null) {
            // Today shows a single label in the default bold face instead of its day number. The
            // today background is hidden in every case.
            if (date.equals(today)) {
                dateView.setText("今");
                dateView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setCustomTypeface();
                dateView.setText(date.day + "");
            }

            todayBackgroundView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(todayBackgroundView, View.GONE);

        }
    }

    @Override
    public IDayRenderer copy() {
        // Each copy gets its own views and its own today value.
        return new CalendarCustomDayView(context, layoutResource);
    }
}
