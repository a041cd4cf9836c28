/*
 * Shows live-class notifications in the shared paged list fragment with notice type 1. Clicking a
 * notice opens the live calendar on the day its live class starts. The notice's start time string
 * is parsed once into a long, then split into year, month and day for a CalendarDate that travels
 * as an intent extra. A separate entry point posts a bus message carrying a long value and then
 * finishes the hosting activity.
 */
package com.ixleria.android.im.expand.notify.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixleria.android.event.MvpView;
import com.ixleria.android.im.expand.notify.adapter.ImLiveNotifyAdapter;
import com.ixleria.android.im.expand.notify.adapter.ImNotifyBaseAdapter;
import com.ixleria.android.im.expand.notify.model.LiveCustomExtension;
import com.ixleria.android.live_calendar.LiveCalendarActivity;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.calendar.model.CalendarDate;

/**
 * 直播通知
 */
public class ImLiveNotifyFragment extends ImNotifyBaseFragment
        implements MvpView, ImNotifyBaseAdapter.OnItemClickListener {

    public static ImLiveNotifyFragment newInstance(){
        ImLiveNotifyFragment fragment = new ImLiveNotifyFragment();

        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public ImNotifyBaseAdapter getAdapter() throws NullPointerException {
        // When detached this returns null, which makes the base fragment stop before any request.
        return getActivity()==null?null:new ImLiveNotifyAdapter(getActivity());
    }

    @Override
    public void onItemClick(Object content) {

        if(content instanceof LiveCustomExtension){
            LiveCustomExtension liveCustomExtension = (LiveCustomExtension)content;

            // Only the notice content is needed, because the calendar date comes from it alone.
            if(liveCustomExtension != null && liveCustomExtension.getImNoticeContent() != null) {
                startLiveCalendarAct(liveCustomExtension.getImNoticeContent());
            }
        }

    }


    @Override
    public int initNotifyType() {
        // Type 1 is sent with every page request made for this list.
        return 1;
    }

    /**
     * 直播日历界面
     * @param imNoticeContentBean
     */
    private void startLiveCalendarAct(LiveCustomExtension.ImNoticeContentBean imNoticeContentBean){
        // liveStartTime is parsed once for all date parts. A null or non-numeric
        // value leaves the calendar unopened.
        String liveStartTime = imNoticeContentBean.getLiveStartTime();
        long startTime;
        try {
            startTime = Long.parseLong(liveStartTime);
        } catch (NumberFormatException e) {
            return;
        }

        // Only the day reaches the calendar screen; the time of day in startTime is dropped.
        CalendarDate calendarDate = new CalendarDate(
                DateUtils.getYear(startTime),
                DateUtils.getMonth(startTime),
                DateUtils.getDayOfMonth(startTime)
        );

        // A detached fragment skips the launch without any message.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LiveCalendarActivity.class);
            // The key is what the calendar screen reads from the intent. Putting CalendarDate as
            // an extra requires it to be Parcelable or Serializable.
            intent.putExtra("live_notification_calendar_date", calendarDate);
            getActivity().startActivity(intent);
        }

    }

    /**
     * Posts message 10056 on the app bus with the value under "live_extraMap", then finishes the
     * host activity. getActivity() is not checked here, so the fragment must be attached when this
     * is called.
     */
    public void startLiveNotify(long extra){
        Message msg = new Message();
        msg.what = 10056;
        Bundle b = new Bundle();
        b.putLong("live_extraMap",extra);
        msg.setData(b);
        RxBus.getInstance().post(msg);

        getActivity().finish();

    }
}
