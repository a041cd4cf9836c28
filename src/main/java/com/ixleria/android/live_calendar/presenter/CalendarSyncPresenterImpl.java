/*
 * Fetches calendar data from the server and passes results to a generic MvpView as Message2
 * messages instead of typed view calls. loadCalendar requests a timestamp range from the live
 * calendar service and delivers it with what 13015. syncSysCalendar requests the logged-in user's
 * system calendar sync data and delivers it with what 13016. Neither method reads or writes a
 * cache. A message is sent only while a view is attached and both the response and its obj are
 * non-null.
 */
package com.ixleria.android.live_calendar.presenter;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.LiveApi;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.SyncSysCalendarResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CalendarSyncPresenterImpl extends CalendarSyncPresenter {
    // 更新日历数据
    public void loadCalendar(long timeStamp, long nextTimeStamp) {
        // Uses the same parameters and endpoint as the calendar presenter's network fetch, but
        // shows no loading indicator and caches nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("startTime", String.valueOf(timeStamp));//开始时间
        params.put("endTime", String.valueOf(nextTimeStamp));
        Observable<LiveCalendarResponse> liveCalendarResponse =
                LiveApi.getLiveService().getLiveCalendar(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(liveCalendarResponse, new BaseRequestCallback<LiveCalendarResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(LiveCalendarResponse response) {
                if (getView() == null) return;

                // An empty or missing obj sends no message, so the view keeps its current state.
                if (response != null && response.getObj() != null) {
                    Message2 message = Message2.obtain();
                    message.what = 13015;
                    message.obj = response;
                    getView().handleMessage(message);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // Errors reach the application-wide handler only while a view is attached.
                if (getView() == null) return;
                BaseApplication.dealWithException(e);
            }
        });
    }

    // 同步登陆用户的系统日历
    public void syncSysCalendar() {
        // Only the session id is sent, with no time range.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        Observable<SyncSysCalendarResponse> syncSysCalendarRes = MainApi.getService()
                .getSyncSysCalendar(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(syncSysCalendarRes, new BaseRequestCallback() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(Object obj) {
                // The callback is raw, so the result arrives as Object and is cast to the
                // request's response type before the view check.
                SyncSysCalendarResponse response = (SyncSysCalendarResponse) obj;
                if (getView() == null) return;
                if (response != null && response.getObj() != null) {
                    Message2 message = Message2.obtain();
                    message.what = 13016;
                    message.obj = response;
                    getView().handleMessage(message);
                }
            }

            // Failures are ignored: the view receives no message and no handler is called.
            @Override
            public void onRequestError(IxleriaException e) {

            }


        });
    }
}
