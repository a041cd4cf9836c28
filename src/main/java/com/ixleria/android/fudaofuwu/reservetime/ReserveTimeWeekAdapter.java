/*
 * Pages a flat list of dates in weeks of seven, one WeekDaysView per page, and tracks one selected
 * day by its absolute index. Built pages are cached in viewList by page number. destroyItem only
 * detaches a page from the container, so a returning page reuses the same view and keeps its
 * state. A tapped day is reported to the listener by absolute index, and setDaySelected updates
 * the highlight on every cached page.
 */
package com.ixleria.android.fudaofuwu.reservetime;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.reservetime.model.DateListBean;
import com.ixleria.android.fudaofuwu.weekview.WeekDayBean;
import com.ixleria.android.fudaofuwu.weekview.WeekDayItemClickCallback;
import com.ixleria.android.fudaofuwu.weekview.WeekDaysView;

import java.util.ArrayList;
import java.util.List;

public class ReserveTimeWeekAdapter extends PagerAdapter implements
        WeekDayItemClickCallback {

    ArrayList<WeekDaysView> viewList = new ArrayList<WeekDaysView>();

    List<DateListBean> mDataList = null;

    private Context mContext;

    private SwapCurrentPage mListener;

    /**
     * -1 means no day is selected; it falls on no page, because position*7 <= -1 never holds.
     */
    private int mSelectedDay = -1;

    public ReserveTimeWeekAdapter(Context context, List<DateListBean> dataList, SwapCurrentPage listener) {
        this.mListener = listener;
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // For example, 10 dates give ceil(10/7.0) = 2 pages, and an empty list gives 0.
        return (int) Math.ceil(mDataList.size() / 7.0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (viewList.size() <= position || viewList.get(position) == null) {
            WeekDaysView weekDayView = (WeekDaysView) LayoutInflater.from(mContext).inflate(R.layout.pager_item_week_day, container, false);
            List<WeekDayBean> list = new ArrayList<WeekDayBean>();
            // Each WeekDayBean keeps its absolute index i. With 10 dates, page 1 covers i = 7 to
            // 9, so the last page may hold fewer than seven days.
            for (int i = position * 7; i < (position + 1) * 7 && i < mDataList.size(); i++) {
                String day = mDataList.get(i).getDayVal();
                WeekDayBean bean = new WeekDayBean(i, mDataList.get(i).getWeek(), day);
                bean.setToday(mDataList.get(i).isIsToday());
                bean.setStatus(mDataList.get(i).getStatus());
                list.add(bean);
            }
            weekDayView.setDays(list, true);
            weekDayView.setmListener(this);
            // Reapplies a selection made before this page existed, using its slot within the week.
            if (position * 7 <= mSelectedDay && (position + 1) * 7 > mSelectedDay) {
                weekDayView.selectMenu(mSelectedDay % 7);
            }
            // Pads with nulls so set(position) does not throw when pages are built out of order,
            // for example page 2 before page 1.
            while (viewList.size() <= position) {
                viewList.add(null);
            }
            viewList.set(position, weekDayView);
            container.addView(weekDayView);
        } else {
            container.addView(viewList.get(position));
        }
        // The view itself is the key object, which is why isViewFromObject compares by identity.
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in viewList after removal, so instantiateItem will re-add the same
        // instance.
        if (viewList.size() > position && viewList.get(position) != null) {
            container.removeView(viewList.get(position));
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void onDayItemClick(WeekDayBean day) {
        if (mListener != null) {
            // getPosition is the absolute day index, not the slot within the week.
            mListener.setCurrentPage(day.getPosition());
        }
    }


    public interface SwapCurrentPage {
        void setCurrentPage(int page);

        void setCurrentWeekPage(int weekPage);
    }

    /**
     * Position is an absolute day index: page = position / 7 and slot = position % 7. For example,
     * 9 selects slot 2 on page 1. Every other built page has its selection cleared; a page built
     * later selects the day when it is built, and the strip turns to the day's week.
     */
    public void setDaySelected(int position) {
        mSelectedDay = position;
        int length = viewList.size();
        for (int i = 0; i < length; i++) {
            if (viewList.get(i) == null) {
                continue;
            }
            if (i * 7 <= position && (i + 1)*7 > position) {
                viewList.get(i).selectMenu(position % 7);
            } else {
                viewList.get(i).clearSelectState();
            }
        }
        if (mListener != null && position >= 0) {
            mListener.setCurrentWeekPage(position / 7);
        }
    }
}
