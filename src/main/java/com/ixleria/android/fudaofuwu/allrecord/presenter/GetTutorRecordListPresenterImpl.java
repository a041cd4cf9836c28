/*
 * Loads one page of tutoring records for an order and product and prepares them for a list grouped
 * by week. getTutorRecordList sends the request. On success it hides loading, runs processData
 * over the records, then hands the response to the view as message 40011 with the page number in
 * arg1. An error hides loading and toasts the server's message instead. processData changes the
 * beans in place, so the view sees the showWeek flags on the same objects it receives.
 */
package com.ixleria.android.fudaofuwu.allrecord.presenter;

import android.text.TextUtils;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.model.TutorRecordsListResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class GetTutorRecordListPresenterImpl extends AbsGetTutorRecordListPresenter {


    @Override
    public void getTutorRecordList(final String orderId, long productId, final int type, final int currentPage, final String lastItemStarttime) {

        // All values go over as strings, so the numeric arguments become text via + "", and type
        // is sent as coachStatus.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("sid", AppPreferences.getSid());
        dataMap.put("orderNo", orderId);
        dataMap.put("productId", productId + "");
        dataMap.put("coachStatus", type + "");
        dataMap.put("currentPage", currentPage + "");

        Observable<TutorRecordsListResponse> observable = MainApiClient.getApi().getTutorRecordList(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(dataMap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<TutorRecordsListResponse>() {
            @Override
            public void requestSuccess(final TutorRecordsListResponse tutorRecordsListResponse) {
                // If the view detached while the request was in flight, the response is dropped
                // with no grouping and no message.
                if (null == getView()) {
                    return;
                }
                getView().hideLoading();
                // Grouping must run before the message goes out so the flags are already set when
                // the view gets the response. On page 1 the previous label is blanked, so the
                // first record always opens a week header.
                processData(tutorRecordsListResponse, 1 == currentPage ? "" : lastItemStarttime);

                Message2 message = Message2.obtain();
                message.what = 40011;
                message.obj = tutorRecordsListResponse;
                message.arg1 = currentPage;
                getView().handleMessage(message);
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (null != getView()) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());
                }
            }
        });
    }

    /**
     * Marks each record whose week label differs, ignoring case, from the one before it, and
     * orignLastTime seeds that comparison with the last label of the previous page. Example: seed
     * "W3" and labels W3, W4, w4 give showWeek false, true, false, so a week that runs across two
     * pages keeps a single header.
     */
    private void processData(TutorRecordsListResponse response, String orignLastTime) {
        if (null == response) {
            return;
        }

        if (null == response.getObj()) {
            return;
        }

        if (null == response.getObj().getRecordList()) {
            return;
        }

        List<TutorRecordsListResponse.ObjBean.RecordListBean> list = response.getObj().getRecordList();

        String lastItemWeekDesc = "";
        if (!TextUtils.isEmpty(orignLastTime)) {
            lastItemWeekDesc = orignLastTime;
        }

        for (int i = 0; i < list.size(); i++) {
            TutorRecordsListResponse.ObjBean.RecordListBean bean = list.get(i);

            if (TextUtils.isEmpty(lastItemWeekDesc)) {


                String weekDesc = bean.getWeekDesc();
                lastItemWeekDesc = weekDesc;
                bean.setWeekDesc(lastItemWeekDesc);
                bean.setShowWeek(true);

            } else {

                String currentWeekDesc = bean.getWeekDesc();
                if (lastItemWeekDesc.equalsIgnoreCase(currentWeekDesc)) {

                    bean.setWeekDesc(currentWeekDesc);
                    bean.setShowWeek(false);

                } else {

                    bean.setShowWeek(true);

                    bean.setWeekDesc(currentWeekDesc);
                    lastItemWeekDesc = currentWeekDesc;
                }
            }

        }
    }


}
