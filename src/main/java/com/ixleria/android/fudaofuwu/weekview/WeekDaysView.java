package com.ixleria.android.fudaofuwu.weekview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of up to seven days, each showing its weekday over its day; one day can be selected.
 */
public class WeekDaysView extends LinearLayout {

    private final List<TextView> dayViews = new ArrayList<>();
    private List<WeekDayBean> days = new ArrayList<>();
    private WeekDayItemClickCallback mListener;

    public WeekDaysView(Context context) {
        this(context, null);
    }

    public WeekDaysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the days; with clickable set, a tap selects the day and reports it. */
    public void setDays(List<WeekDayBean> days, boolean clickable) {
        this.days = days;
        removeAllViews();
        dayViews.clear();
        for (int i = 0; i < days.size(); i++) {
            final WeekDayBean day = days.get(i);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(day.getWeek() + "\n" + day.getDay());
            final int index = i;
            if (clickable) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMenu(index);
                        if (mListener != null) {
                            mListener.onDayItemClick(day);
                        }
                    }
                });
            }
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            dayViews.add(view);
        }
        clearSelectState();
    }

    public void setmListener(WeekDayItemClickCallback listener) {
        this.mListener = listener;
    }

    /** Selects the day at this slot of the row and clears the others. */
    public void selectMenu(int index) {
        for (int i = 0; i < dayViews.size(); i++) {
            dayViews.get(i).setSelected(i == index);
            dayViews.get(i).setTextColor(i == index ? Color.parseColor("#00D5B1") : Color.parseColor("#333333"));
        }
    }

    public void clearSelectState() {
        selectMenu(-1);
    }
}
