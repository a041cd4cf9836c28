/*
 * Fetches a day's course list and monthly and weekly learning status from the live service, writes
 * each successful response to the local caches, and offers cache-only getters for offline reads.
 * Each request method builds a parameter map with the session id from AppPreferences and wraps it
 * through NetworkManager.getRequestMap. It then runs the call via requestByRxJava and passes
 * results to a RequestCallback2 as a RequestState. Course data, whether fresh or cached, passes
 * through attachLiveProgress, which writes local live-playback progress into matching course
 * entries before the caller sees them.
 */
package com.ixleria.android.dailytask.allcourse.learnrecord;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.RequestState;
import com.ixleria.android.api.LiveApi;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.RequestCallback2;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.DailyMonthLearnStatusResponse;
import com.ixleria.android.model.DailyWeeklyLearnStatusResponse;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class DailyLearnNetwork extends DailyTaskBase{

    /**
     * viewType is optional; only its first element is sent and any extra elements are ignored.
     */
    public void requestCourse(final long time, String orderNo, long productId, final long userProductId, final RequestCallback2<RequestState<DailyLearnCourseResponse>> callback, String... viewType) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("sid", AppPreferences.getSid());
        requestMap.put("time", String.valueOf(time));
        requestMap.put("orderNo", orderNo);
        requestMap.put("productId", String.valueOf(productId));
        if (viewType.length > 0) {
            requestMap.put("viewType", viewType[0]);
        }
        Observable<DailyLearnCourseResponse> flowable = LiveApi.getLiveService().getDailyLearnCourses(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap));
        NetworkManager.getInstance(BaseApplication.getBaseApplication())
                .requestByRxJava(flowable, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object o) {
                        handleSuccess((DailyLearnCourseResponse) o);
                    }

                    // The response is cached before attachLiveProgress changes its entries, so the
                    // stored JSON holds the server data without local progress text; getCourse
                    // adds that text again on each read. The cache row is keyed by the ISO form of
                    // time.
                    public void handleSuccess(DailyLearnCourseResponse data) {
                        DailyCourseCache dailyCourseCache = new DailyCourseCache();
                        dailyCourseCache.saveCourse(data, DateUtils.formatIsoDate(time), userProductId);

                        callback.onSuccess(new RequestState<DailyLearnCourseResponse>().success(attachLiveProgress(data, userProductId)));
                    }

                    // Errors go to dealWithException first and then to the caller's onError; no
                    // cache write happens.
                    @Override
                    public void onRequestError(IxleriaException e) {
                        BaseApplication.dealWithException(e);
                        callback.onError(e);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestPre() {

                    }
                });
    }

    /**
     * The second argument is used as the user product id, both as the cache key and in the
     * progress key; returns null when nothing is cached.
     */
    public DailyLearnCourseResponse getCourse(String date, long productId) {
        DailyCourseCache cache = new DailyCourseCache();
        DailyLearnCourseResponse data = cache.loadCourse(date, productId);

        return attachLiveProgress(data, productId);
    }

    /**
     * Mutates data in place and returns the same object; null data or a response without children
     * is returned unchanged.
     */
    private DailyLearnCourseResponse attachLiveProgress(DailyLearnCourseResponse data, long productId) {
        if (data != null && data.getObj() != null && data.getObj().getChildren() != null) {
            StudyRecordDataSource_Live dataSource = new StudyRecordDataSource_Live();
            List<StudyRecord_Live> items = dataSource.queryStudyRecord(AppPreferences.getUserId());
            // Live records are read for the current user only.
            if (items != null && items.size() > 0) {
                // Live progress keyed by "liveId_userProductId".
                HashMap<String, String> liveIdMap = new HashMap<>();
                // When two records share a key, the later one in the list wins.
                for (StudyRecord_Live record : items) {
                    liveIdMap.put(record.getLiveId() + "_" + record.getUserProductId(), record.getProcess());
                }

                // Only entries with livePlatform 1 are matched. Example: a record with live id 57,
                // user product id 9 and progress "42" gives key "57_9"; an entry whose attachment
                // id is 57, looked up with productId 9, gets the description 已学42%.
                for (DailyLearnCourseResponse.ObjBean.CourseBean bean : data.getObj().getChildren()) {
                    if (bean.getLivePlatform() == 1 && liveIdMap.containsKey(bean.getAttachments().getId() + "_" + productId)) {
                        String process = liveIdMap.get(bean.getAttachments().getId() + "_" + productId);
                        // An empty or null progress leaves the existing description in place.
                        if (!TextUtils.isEmpty(process)) {
                            bean.setProgressDesc("已学" + process + "%");
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * endTime is sent to the server but plays no part in the cache key.
     */
    public void requestMonthStatus(final long startTime, final long endTime, String orderNo, long productId, final long userProductId, final RequestCallback2<RequestState<DailyMonthLearnStatusResponse>> callback) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("sid", AppPreferences.getSid());
        requestMap.put("orderNo", orderNo);
        requestMap.put("productId", String.valueOf(productId));
        requestMap.put("startTime", String.valueOf(startTime));
        requestMap.put("endTime", String.valueOf(endTime));

        Observable<DailyMonthLearnStatusResponse> flowable = LiveApi.getLiveService().getDailyMonthLearnStatus(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap));
        NetworkManager.getInstance(BaseApplication.getBaseApplication())
                .requestByRxJava(flowable, new BaseRequestCallback(){
                    @Override
                    public void requestSuccess(Object o) {
                        handleSuccess((DailyMonthLearnStatusResponse) o);
                    }

                    // Here the callback runs before the cache write, and the month row is stored
                    // under the ISO date of startTime, so getMonthStatus must be called with that
                    // same start date to find it.
                    public void handleSuccess(DailyMonthLearnStatusResponse data) {
                        callback.onSuccess(new RequestState<DailyMonthLearnStatusResponse>().success(data));

                        DailyStatusCache cache = new DailyStatusCache();
                        cache.saveMonthStatus(data, DateUtils.formatIsoDate(startTime), userProductId);
                    }

                    // Unlike the course and week requests, onError runs before dealWithException.
                    @Override
                    public void onRequestError(IxleriaException e) {
                        callback.onError(e);
                        BaseApplication.dealWithException(e);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestPre() {

                    }
                });

    }

    /**
     * Reads only the cache; returns null when no month row matches.
     */
    public DailyMonthLearnStatusResponse getMonthStatus(String date, long userProductId) {
        return new DailyStatusCache().getMonthStatus(date, userProductId);
    }

    public void requestWeekStatus(String orderNo, long productId, final long userProductId, final RequestCallback2<RequestState<DailyWeeklyLearnStatusResponse>> callback) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("sid", AppPreferences.getSid());
        requestMap.put("orderNo", orderNo);
        requestMap.put("productId", String.valueOf(productId));

        Observable<DailyWeeklyLearnStatusResponse> flowable = LiveApi.getLiveService().getDailyWeeklyLearnStatus(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap));
        NetworkManager.getInstance(BaseApplication.getBaseApplication())
                .requestByRxJava(flowable, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object o) {
                        handleSuccess((DailyWeeklyLearnStatusResponse) o);
                    }

                    // The weekly row is keyed only by user and user product, so each success
                    // replaces the previous week's data.
                    public void handleSuccess(DailyWeeklyLearnStatusResponse data) {
                        callback.onSuccess(new RequestState<DailyWeeklyLearnStatusResponse>().success(data));

                        DailyStatusCache cache = new DailyStatusCache();
                        cache.saveWeekStatus(data, userProductId);
                    }

                    // Errors go to dealWithException and then to the callback's onError.
                    @Override
                    public void onRequestError(IxleriaException e) {
                        BaseApplication.dealWithException(e);
                        callback.onError(e);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestPre() {

                    }
                });

    }

    /**
     * The argument is used as the user product id for the cache lookup.
     */
    public DailyWeeklyLearnStatusResponse getWeekStatus(long productId) {
        return new DailyStatusCache().getWeekStatus(productId);
    }

}
