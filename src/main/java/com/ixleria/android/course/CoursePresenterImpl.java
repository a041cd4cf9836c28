/*
 * Implements the course presenter. Each method builds a parameter map that starts with the stored
 * session id, wraps it with NetworkManager.getRequestMap, and passes the resulting RxJava
 * Observable to requestByRxJava with an anonymous callback. Success handlers check the response
 * and may persist data: learning records go to the local study-record stores, and share counts go
 * to AppPreferences. They then notify the view with a Message2 carrying a numeric what code. No
 * method returns a value, so callers learn outcomes only from those messages. Only
 * loadLearningRecord acts on errors, and it just logs them. The methods share no instance state.
 */
package com.ixleria.android.course;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.course.model.LearningRecordResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.ShareTimes;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CoursePresenterImpl extends CoursePresenter2 {

    @Override
    public void loadSurvey(final long productId, final String orderNo) {
        // A zero product id sends no request and dispatches nothing to the view.
        if (productId == 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        // productId and orderNo are separate arguments of getSurvey, while the session id travels
        // inside the wrapped request map.
        Observable<SurveyModel> observable = MainApi.getService().getSurvey(productId,
                orderNo, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable,
                new BaseRequestCallback() {

                    @Override
                    public void requestSuccess(Object obj) {
                        handleSurvey((SurveyModel) obj);
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                    }

                    @Override
                    public void onRequestComplete() {
                    }

                    @Override
                    public void onRequestPre() {
                    }

                    public void handleSurvey(SurveyModel surveyModel) {
                        // Only a survey whose inner status equals 0 is forwarded. A null response,
                        // a null inner object or any other status ends silently.
                        if (null == surveyModel || null == surveyModel.getObj() || surveyModel.getObj().getStatus() != 0) {
                            return;
                        }
                        // The response can arrive after the view has detached, so the result is
                        // dropped when no view is attached.
                        if (getView() == null) {
                            return;
                        }
                        // The message is obtained with the current view as its argument, then
                        // dispatched with code 10016 and the whole SurveyModel as payload.
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10016;
                        msg.obj = surveyModel;
                        msg.dispatch();
                    }
                });
    }

    @Override
    public void submitSurvey(long productId, String orderNo, int aid) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        Observable<BaseResponseMode> observable = MainApi.getService().postSurvey(productId, orderNo,
                aid, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable,
                new BaseRequestCallback() {

                    @Override
                    public void requestSuccess(Object obj) {
                        handleResponse((BaseResponseMode) obj);
                    }

                    public void handleResponse(BaseResponseMode obj) {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {

                    }

                    @Override
                    public void onRequestComplete() {
                    }

                    @Override
                    public void onRequestPre() {
                    }
                });
    }

    @Override
    public void loadLearningRecord(final boolean byCourseId, boolean needCourseProcess, final long productUserId, final long productId, final String orderNo, final long courseId) {
        final Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        Observable<LearningRecordResponse> observable;
        if (byCourseId) {
            // In course mode only sid and courseId are sent, so orderNo, productId and
            // needCourseProcess have no effect.
            params.put("courseId", courseId + "");
            observable = CourseApiProvider.getCourseApi().getLearningRecordByCourse(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        } else {
            // needCourseProcess is sent only when false and is omitted when true. For example,
            // false with order "A1" and product 5 gives sid, needCourseProcess=false, orderNo=A1
            // and productId=5.
            if (!needCourseProcess) {
                params.put("needCourseProcess", "false");
            }
            params.put("orderNo", orderNo);
            params.put("productId", productId + "");
            observable = CourseApiProvider.getCourseApi().getLearningRecord(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        }
        // The copy without sid is used for logging, which keeps the session id out of the debug
        // log. Because the copy is final, the error callback can print the same parameters.
        final Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("sid");
        XLog.debug(XLog.LEARN_RECORD_TAG, "getLearningRecord befor request:" + logParams.toString());
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable,
                new BaseRequestCallback() {

                    @Override
                    public void requestSuccess(Object obj) {
                        handleLearningRecord((LearningRecordResponse) obj);
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        e.printStackTrace();
                        // The parameters and the error code and message are logged. The view
                        // receives no message on failure.
                        XLog.debug(XLog.LEARN_RECORD_TAG, "getLearningRecord request error:" + logParams.toString());
                        XLog.debug(XLog.LEARN_RECORD_TAG, "getLearningRecord request error:" + e.getErrorCode() + "-----" + e.getErrorMessage());
                    }

                    public void handleLearningRecord(LearningRecordResponse learningRecordResponse) {
                        // A null response or a null inner object stores nothing and sends no
                        // message.
                        if (learningRecordResponse == null) {
                            return;
                        }
                        if (learningRecordResponse.getObj() == null) {
                            return;
                        }
                        // Serializes the whole response with Gson only so it can be written to the
                        // debug log.
                        XLog.debug(XLog.LEARN_RECORD_TAG, "getLearningRecord success request:" + new Gson().toJson(learningRecordResponse));
                        // The current user id is read once here and used as the owner of every row
                        // stored below.
                        String currentUid = AppPreferences.getUserId();
                        if (learningRecordResponse.getObj().getStudyRecordList() != null && learningRecordResponse.getObj().getStudyRecordList().size() > 0) {
                            for (LearningRecordResponse.ObjBean.StudyRecordListBean bean : learningRecordResponse.getObj().getStudyRecordList()) {
                                // Course groups with a null record list are skipped and the
                                // remaining groups are still processed.
                                if (bean.getList() == null) {
                                    continue;
                                }
                                for (StudyRecord studyRecord : bean.getList()) {
                                    // Every record is stamped with the current user and the
                                    // caller's productUserId before insertion, so stored rows are
                                    // tied to this user and product-user.
                                    studyRecord.setUserId(AppPreferences.getUserId());
                                    studyRecord.setUserProductId(productUserId);
                                }
                                // There is one insert per course group, keyed by user,
                                // productUserId and the group's courseId.
                                new StudyRecordDataSource().insert(currentUid, productUserId, bean.getCourseId(), bean.getList());
                            }
                        }

                        if (learningRecordResponse.getObj().getLiveRecordList() != null && learningRecordResponse.getObj().getLiveRecordList().size() > 0) {
                            for (LearningRecordResponse.ObjBean.StudyLiveRecordListBean bean : learningRecordResponse.getObj().getLiveRecordList()) {
                                if (bean.getLiveRecordMap() == null) {
                                    continue;
                                }
                                bean.getProductId();
                                bean.getOrderNo();
                                ArrayList<StudyRecord_Live> records = new ArrayList<>();
                                // Each map entry becomes one live record: the key is parsed as an
                                // int and the value is kept as text. For example, the entry "12"
                                // to "x" gives StudyRecord_Live(uid, productUserId, 12, "x"). A
                                // non-numeric key throws NumberFormatException.
                                for (Map.Entry<String, String> entry : bean.getLiveRecordMap().entrySet()) {
                                    records.add(new StudyRecord_Live(currentUid, productUserId, Integer.valueOf(entry.getKey()), entry.getValue()));
                                }
                                // An empty live-record map produces no insert.
                                if (records.size() > 0) {
                                    new StudyRecordDataSource_Live().insert(currentUid,productUserId,records);
                                }
                            }
                        }
                        // Code 10024 carries no payload. It is sent after both stores are written,
                        // even when both lists were empty, so the view can re-read local records.
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10024;
                        msg.dispatch();
                    }

                    @Override
                    public void onRequestComplete() {
                    }

                    @Override
                    public void onRequestPre() {
                    }
                });
    }

    @Override
    public void loadShareTimes(final String orderNo, final long productId) {
        Map<String, String > params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("orderNo", orderNo + "");
        params.put("productId", productId + "");
        Observable<ShareTimes> observable = MainApi.getService().getShareTimes(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable,
                new BaseRequestCallback() {

                    @Override
                    public void requestSuccess(Object obj) {
                        handleShareTimes((ShareTimes) obj);
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {

                    }

                    @Override
                    public void onRequestComplete() {
                    }

                    @Override
                    public void onRequestPre() {
                    }

                    public void handleShareTimes(ShareTimes shareTimes) {
                        if (null == shareTimes || null == shareTimes.getObj()) {
                            return;
                        }
                        // Counts and status are saved per order and product before the view is
                        // told. Anything reading AppPreferences after message 10028 therefore sees
                        // the new values.
                        AppPreferences.setShareTimes(orderNo, productId, shareTimes.getObj().getShareCount(), shareTimes.getObj().getTotalCount());
                        AppPreferences.setShareStatus(orderNo, productId, shareTimes.getObj().getStatus());
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10028;
                        // The payload is the inner object rather than the ShareTimes wrapper.
                        msg.obj = shareTimes.getObj();
                        msg.dispatch();
                    }
                });
    }
}
