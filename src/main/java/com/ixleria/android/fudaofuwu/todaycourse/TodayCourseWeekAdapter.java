/*
 * Pages the lesson days of a ClassListResponse into weeks of seven. One WeekDaysView is built per
 * page on first use and cached in viewList, so it is reused after destroyItem. Each day's label
 * comes from parsing its dayVal as yyyy-MM-dd. A tap on a day goes through onDayItemClick to the
 * SwapCurrentPage listener. setDaySelected stores the selection in mSelectedDay, updates the pages
 * already built, and asks the listener to turn to the week that holds it. Pages built later pick
 * up the selection from mSelectedDay.
 */
package com.ixleria.android.fudaofuwu.todaycourse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.model.ClassListResponse;
import com.ixleria.android.fudaofuwu.weekview.WeekDayBean;
import com.ixleria.android.fudaofuwu.weekview.WeekDayItemClickCallback;
import com.ixleria.android.fudaofuwu.weekview.WeekDaysView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The week strip over the lesson days: pages of 7 days; a tapped day reports its index in the
 * whole day list.
 */
public class TodayCourseWeekAdapter extends PagerAdapter implements WeekDayItemClickCallback {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) comes first.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * One cached view per page index, with null slots for pages not yet built. Views stay here
     * after destroyItem and are added back on the next instantiateItem.
     */
    private final ArrayList<WeekDaysView> viewList = new ArrayList<>();
    private final List<ClassListResponse.ObjBean.DateListBean> mDataList;
    private final Context mContext;
    private final SwapCurrentPage mListener;
    /**
     * Index of the selected day in the whole day list; -1 means no selection, which falls in no
     * page's range.
     */
    private int mSelectedDay = -1;

    public TodayCourseWeekAdapter(Context context, List<ClassListResponse.ObjBean.DateListBean> dataList, SwapCurrentPage listener) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last week still gets a page: 10 days give ceil(10 / 7.0) = 2
        // pages, and an empty list gives 0.
        return (int) Math.ceil(mDataList.size() / 7.0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pads with nulls so that set(position, ...) below works even when pages are built out of
        // order, for example page 2 before page 0.
        while (viewList.size() <= position) {
            viewList.add(null);
        }
        if (viewList.get(position) == null) {
            WeekDaysView weekDayView = (WeekDaysView) LayoutInflater.from(mContext).inflate(R.layout.pager_item_week_day, container, false);
            List<WeekDayBean> list = new ArrayList<>();
            Calendar today = Calendar.getInstance();
            // Covers indices from position * 7 up to, but not including, (position + 1) * 7, cut
            // short at the list end. For example, page 1 of 10 days holds indices 7 to 9.
            for (int i = position * 7; i < (position + 1) * 7 && i < mDataList.size(); i++) {
                Calendar day = parse(mDataList.get(i).getDayVal());
                // A dayVal that does not parse gets an empty weekday name and its raw text as the
                // label. Otherwise the label is the weekday name and the day of the month.
                WeekDayBean bean = day == null ? new WeekDayBean(i, "", mDataList.get(i).getDayVal())
                        : new WeekDayBean(i, WEEK_NAMES[day.get(Calendar.DAY_OF_WEEK) - 1], String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                // Today is matched on year and day of year, so the time of day held in the
                // Calendar instances does not matter.
                bean.setToday(day != null && day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
                list.add(bean);
            }
            weekDayView.setDays(list, true);
            weekDayView.setmListener(this);
            // Restores a selection made before this page existed. mSelectedDay % 7 is the slot
            // within the week, so index 9 selects slot 2 of page 1.
            if (position * 7 <= mSelectedDay && (position + 1) * 7 > mSelectedDay) {
                weekDayView.selectMenu(mSelectedDay % 7);
            }
            viewList.set(position, weekDayView);
        }
        // The cached view is added back each time because destroyItem only removes it from the
        // container.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    private static Calendar parse(String dayVal) {
        try {
            Calendar c = Calendar.getInstance();
            // Parse failures and a null dayVal are both caught below, so either case ends in null
            // rather than an exception.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dayVal));
            return c;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the view itself, as instantiateItem returns the view.
        return view == o;
    }

    @Override
    public void onDayItemClick(WeekDayBean day) {
        if (mListener != null) {
            // Passes on the position of the tapped WeekDayBean; the beans were built with their
            // index in mDataList as the first argument.
            mListener.setCurrentPage(day.getPosition());
        }
    }

    /** Selects the day at this index of the whole list and turns the strip to its week. */
    public void setDaySelected(int position) {
        // Stored first so that pages built later can restore the selection in instantiateItem.
        mSelectedDay = position;
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.get(i) == null) {
                continue;
            }
            // Only the built page whose range holds position selects slot position % 7, and every
            // other built page is cleared, so at most one page shows a selection.
            if (i * 7 <= position && (i + 1) * 7 > position) {
                viewList.get(i).selectMenu(position % 7);
            } else {
                viewList.get(i).clearSelectState();
            }
        }
        // A negative position clears every built page without turning the strip. Otherwise the
        // strip turns to the week that holds the day: position 9 turns to week page 9 / 7 = 1.
        if (mListener != null && position >= 0) {
            mListener.setCurrentWeekPage(position / 7);
        }
    }

    /**
     * Callback to the owner: setCurrentPage receives a day index in the whole list, and
     * setCurrentWeekPage receives a week page index.
     */
    public interface SwapCurrentPage {
        void setCurrentPage(int page);

        void setCurrentWeekPage(int weekPage);
    }
}
