/*
 * Issues the day-course requests for an order and product through NetworkManager and reports
 * results to the view as Message2 dispatches. Each request builds a parameter map that includes
 * the stored sid and passes it through getRequestMap. The resulting RxJava Observable and a
 * BaseRequestCallback are then handed to requestByRxJava. The schedule load also merges locally
 * stored study records into the server model before the callback sees it. Of the four requests,
 * markRecommend reports nothing back, while modifyExamTime and loadNodeProcess report only
 * success.
 */
package com.ixleria.android.daylycourse.presenter;

import android.util.LongSparseArray;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.daylycourse.model.DaylyCourseModel;
import com.ixleria.android.daylycourse.model.ModifyExamTimeModel;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 课程列表的presenter
 */
public class DaylyCoursePresenter extends BaseCoursePresenter {


    /**
     * Does nothing when no view is attached. productId and orderId go both into the signed map and
     * as separate arguments to getDaylyCourse.
     */
    public void loadDaylyCourse(final long courseId, long productId, String orderId, String pstartTime, String pendTime) {
        if (getView() == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderId);
        map.put("productId", productId + "");
        map.put("startTime", pstartTime);
        map.put("endTime", pendTime);


        // The map step runs inside the request Observable, so the callback below receives the
        // model already merged with local records.
        Observable<DaylyCourseModel> scheduleObservable = MainApi.getService()
                .getDaylyCourse(productId, orderId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map)).map(
                        new Function<DaylyCourseModel, DaylyCourseModel>() {

                            @Override
                            public DaylyCourseModel apply(DaylyCourseModel daylyCourseModel) throws Exception {

                                // Merges local progress into the response: each nested node's
                                // coachStatus is taken from the stored study record whose pathId
                                // equals the node's nodeId.
                                StudyRecordDataSource recordDataSource = new StudyRecordDataSource();
                                List<StudyRecord> studyRecords = recordDataSource.queryStudyRecord(AppPreferences.getUserId(), courseId);

                                // With no local records the model passes through untouched, so
                                // coachStatus keeps whatever value the response gave it.
                                if (studyRecords == null || studyRecords.size() == 0) {
                                    return daylyCourseModel;
                                } else {
                                    // Maps pathId to status; if two records share a pathId, the
                                    // later one in the list wins because put overwrites.
                                    LongSparseArray<Integer> statusArray = new LongSparseArray<Integer>();
                                    for (StudyRecord item : studyRecords) {
                                        statusArray.put(item.getPathId(), item.getStatus());
                                    }

                                    // Walks three levels, obj to children to children. Example: a
                                    // record with pathId 42 and status 2 gives the node with
                                    // nodeId 42 coachStatus 2, while a node with no matching
                                    // record gets 0.
                                    for (DaylyCourseModel.ObjBean itemObj : daylyCourseModel.getObj()) {
                                        for (DaylyCourseModel.ObjBean.ChildrenBeanX childrenBeanX : itemObj.getChildren()) {
                                            for (DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean item : childrenBeanX.getChildren()) {
                                                Integer status = statusArray.get(item.getNodeId());
                                                item.coachStatus = status == null ? 0 : status;
                                            }
                                        }
                                    }
                                    return daylyCourseModel;
                                }


                            }
                        }
                );

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                scheduleObservable,
                new BaseRequestCallback<DaylyCourseModel>() {

                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void requestSuccess(DaylyCourseModel response) {
                        // Loading is hidden on both success and error, so the view leaves its
                        // loading state whichever way the request ends.
                        if (getView() != null) {
                            getView().hideLoading();
                        }

                        // Dispatches what 70023 with the model's obj list; on error, what 70024 is
                        // dispatched with no obj.
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 70023;
                        msg.obj = response.getObj();
                        msg.dispatch();
                    }

                    @Override
                    public void onRequestError(IxleriaException exception) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 70024;
                        msg.dispatch();
                    }

                    @Override
                    public void onRequestComplete() {
                    }
                });

    }


    /**
     * Sends the new exam time for the order. Only a response with a non-null obj is passed on, as
     * what 70022; errors are ignored because onRequestError is empty.
     */
    public void modifyExamTime(long productId, String orderId, String ptime) {

        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("examTime", ptime);
        map.put("orderNo", orderId + "");
        map.put("productId", productId + "");

        // No map step here; the response reaches the callback as the service returns it.
        Observable<ModifyExamTimeModel> scheduleObservable = MainApi.getService()
                .modifyExamTime(productId, orderId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                scheduleObservable,
                new BaseRequestCallback<ModifyExamTimeModel>() {

                    @Override
                    public void requestSuccess(ModifyExamTimeModel response) {
                        if (response == null || response.getObj() == null) {
                            return;
                        }
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 70022;
                        msg.obj = response.getObj();
                        msg.dispatch();
                    }


                    @Override
                    public void onRequestComplete() {
                    }

                    @Override
                    public void onRequestError(IxleriaException exception) {
                    }

                    @Override
                    public void onRequestPre() {
                    }
                });

    }


    /**
     * Requests progress for the nodes in pnodeidList, sent as a single nodeId value, within course
     * pcourseId.
     */
    public void loadNodeProcess(String pcourseId, String pnodeidList) {


        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("courseId", pcourseId);
        map.put("nodeId", pnodeidList);


        Observable<WapNodeProcessResponse> scheduleObservable = CourseApiProvider.getCourseApi()
                .getSingleNodeProcess(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                scheduleObservable,
                new BaseRequestCallback<WapNodeProcessResponse>() {

                    @Override
                    public void requestSuccess(WapNodeProcessResponse response) {
                        // Three checks come before dispatch: the response code must be 0, a view
                        // must be attached, and obj must be non-null; only then is what 10075
                        // sent.
                        if (response == null || response.getCode() != 0) {
                            return;
                        }
                        if (getView() == null) {
                            return;
                        }
                        Message2 msg = Message2.obtain(getView());
                        if (response.getObj() != null) {
                            msg.obj = response.getObj();
                            msg.what = 10075;
                            msg.dispatch();
                        }
                    }


                    @Override
                    public void onRequestComplete() {
                    }

                    @Override
                    public void onRequestError(IxleriaException exception) {
                    }

                    @Override
                    public void onRequestPre() {
                    }
                });


    }


    /**
     * Sets or clears the recommend mark on a node. The productId argument is sent under the
     * courseId key, and the flag as "1" or "0".
     */
    public void markRecommend(String productId, boolean pisRecommend, String nodeId) {

        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("courseId", productId);
        map.put("isRecommend", pisRecommend ? "1" : "0");
        map.put("nodeId", nodeId);

        Observable<BaseResponseMode> scheduleObservable = CourseApiProvider.getCourseApi().markRecommend(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map)
        );

        // Every callback is empty, so neither the result nor an error reaches the view.
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                scheduleObservable,
                new BaseRequestCallback<BaseResponseMode>() {

                    @Override
                    public void onRequestError(IxleriaException exception) {

                    }

                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void requestSuccess(BaseResponseMode response) {

                    }


                    @Override
                    public void onRequestComplete() {
                    }
                });
    }

}
