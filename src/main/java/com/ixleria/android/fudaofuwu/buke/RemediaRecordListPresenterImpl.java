/*
 * Sends this screen's make-up lesson requests to the server and turns each reply into a message
 * for the attached view. Every public method builds a string map that starts with the session id
 * from AppPreferences. It passes that map through NetworkManager.getRequestMap, gets an Observable
 * from MainApiClient and hands it to requestByRxJava along with an anonymous BaseRequestCallback.
 * Each callback first drops the result if getView() is null. Otherwise it hides the loading
 * indicator and either posts a Message2, whose what code tells the view which reply it carries, or
 * shows the error text as a toast. Each pair of coach-report and fail-reason overloads differs
 * only in the map it builds, and each pair shares one private request method.
 */
package com.ixleria.android.fudaofuwu.buke;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.model.CoachFailResponse;
import com.ixleria.android.fudaofuwu.model.CoachReportResponse;
import com.ixleria.android.fudaofuwu.model.CourseNameListResponse;
import com.ixleria.android.fudaofuwu.model.CourseTimeListResponse;
import com.ixleria.android.fudaofuwu.model.RemedialRecordResponse;
import com.ixleria.android.fudaofuwu.model.ReserveInfo;
import com.ixleria.android.fudaofuwu.model.TeacherDetailResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * Declares no fields of its own. The only context the requests share is the view reached through
 * getView() and the sid, which is read again for every request.
 */
public class RemediaRecordListPresenterImpl extends AbsRemediaRecordListPresenter {
    /**
     * Loads the remedial records for one order and product. When the reply and its obj are both
     * non-null, the view gets what 40001 with that obj; otherwise only the loading indicator is
     * hidden.
     */
    @Override
    public void getRemediaRecordList(String orderNo, long productId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderNo);
        // The empty-string concatenation turns the long into its decimal text, since the map holds
        // only strings; for example, 1024 becomes "1024".
        map.put("productId", "" + productId);
        Observable<RemedialRecordResponse> request = MainApiClient.getApi().getRemedialRecordList(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<RemedialRecordResponse>() {
            // This hook, like onRequestComplete, is empty in every callback of this class. The
            // loading indicator is dismissed in requestSuccess and onRequestError instead.
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(RemedialRecordResponse remedialRecordResponse) {
                // The view can be detached while the request is in flight. Without this early
                // return, the getView() calls below would throw a NullPointerException.
                if (getView() == null) {
                    return;
                }

                // A missing response or a missing obj still ends the loading state, but no message
                // is posted.
                if (remedialRecordResponse != null && remedialRecordResponse.getObj() != null) {
                    getView().hideLoading();
                    Message2 msg = Message2.obtain();
                    msg.what = 40001;
                    msg.obj = remedialRecordResponse.getObj();
                    getView().handleMessage(msg);
                } else {
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                // A null exception returns here before hideLoading, so in that case the loading
                // indicator is not dismissed by this callback.
                if (getView() == null || exception == null) {
                    return;
                }
                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * Cancels a make-up application. The id is sent under the key lessonRemedyApplyId. On success,
     * the same id goes back in msg.obj, boxed to Long, with what 40002, so the receiver learns
     * which application was cancelled.
     */
    @Override
    public void cancleMakeUp(final long lessonRecordId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("lessonRemedyApplyId", "" + lessonRecordId);
        Observable<BaseResponseMode> request = MainApiClient.getApi().cancelMakeUp(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {
                // Any successful reply is treated as done; the BaseResponseMode body is not
                // inspected.
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
                Message2 msg = Message2.obtain();
                msg.what = 40002;
                msg.obj = lessonRecordId;
                getView().handleMessage(msg);

            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * Loads the course names for an order and product, using the same keys as
     * getRemediaRecordList. The result is posted as what 40003.
     */
    @Override
    public void getCourseNameList(String orderNo, long productId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderNo);
        map.put("productId", "" + productId);
        Observable<CourseNameListResponse> request = MainApiClient.getApi().getCourseNameList(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<CourseNameListResponse>() {

            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(CourseNameListResponse courseNameListResponse) {
                if (getView() == null) {
                    return;
                }

                if (courseNameListResponse != null && courseNameListResponse.getObj() != null) {
                    getView().hideLoading();
                    Message2 msg = Message2.obtain();
                    msg.what = 40003;
                    // Only the course list inside obj is posted, not the response wrapper; that
                    // list itself is passed on without a null check.
                    msg.obj = courseNameListResponse.getObj().getCourseList();
                    getView().handleMessage(msg);
                } else {
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null || exception == null) {
                    return;
                }

                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * Loads the course times for one coach order, keyed only by sid and coachOrderId. The course
     * list inside obj is posted as what 40004.
     */
    @Override
    public void getCourseTimeList(long coachOrderId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("coachOrderId", "" + coachOrderId);
        Observable<CourseTimeListResponse> request = MainApiClient.getApi().getCourseTimeList(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<CourseTimeListResponse>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(CourseTimeListResponse courseTimeListResponse) {
                if (getView() == null) {
                    return;
                }

                if (courseTimeListResponse != null && courseTimeListResponse.getObj() != null) {
                    getView().hideLoading();
                    Message2 msg = Message2.obtain();
                    msg.what = 40004;
                    msg.obj = courseTimeListResponse.getObj().getCourseList();
                    getView().handleMessage(msg);
                } else {
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null || exception == null) {
                    return;
                }
                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * Submits a make-up application for an original lesson record, sending reasonRemedy exactly as
     * given. Success is posted as what 40005.
     */
    @Override
    public void applyMakeUp(long originLessonRecordId, String reasonRemedy) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("originLessonRecordId", "" + originLessonRecordId);
        map.put("reasonRemedy", reasonRemedy);
        Observable<BaseResponseMode> request = MainApiClient.getApi().applyMakeUp(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 msg = Message2.obtain();
                // No obj is attached, so the what code alone signals that the application went
                // through.
                msg.what = 40005;
                getView().handleMessage(msg);
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * Asks for the coach report of a single lesson record and lets requetCoachReport send it.
     */
    @Override
    public void getCoachReport(long lessonRecordId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("lessonRecordId", "" + lessonRecordId);
        requetCoachReport(map);
    }

    /**
     * Asks for the coach report by order, product, service and topic instead of a lesson record
     * id; all four numbers go out as decimal strings.
     */
    @Override
    public void getCoachReport(String orderNo, long productId, long serviceId, long topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderNo);
        map.put("productId", "" + productId);
        map.put("serviceId", "" + serviceId);
        map.put("topicId", "" + topicId);
        requetCoachReport(map);
    }

    /**
     * Shared by both getCoachReport overloads, which differ only in the keys they put into the
     * map. On success, the whole CoachReportResponse is posted as what 40007 without checking it
     * for null.
     */
    private void requetCoachReport(Map<String, String> map) {
        Observable<CoachReportResponse> request = MainApiClient.getApi().getCoachReport(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<CoachReportResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(CoachReportResponse courseReportResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 msg = Message2.obtain();
                msg.what = 40007;
                msg.obj = courseReportResponse;
                getView().handleMessage(msg);
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Asks for the reason a single lesson record failed; the request is sent by
     * requestCoachFailReason.
     */
    @Override
    public void getCoachFailReason(long lessonRecordId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("lessonRecordId", "" + lessonRecordId);
        requestCoachFailReason(map);
    }

    /**
     * Same lookup, addressed by order, product, service and topic, with the same keys as the
     * matching getCoachReport overload.
     */
    @Override
    public void getCoachFailReason(String orderNo, long productId, long serviceId, long topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderNo);
        map.put("productId", "" + productId);
        map.put("serviceId", "" + serviceId);
        map.put("topicId", "" + topicId);
        requestCoachFailReason(map);
    }

    /**
     * Posts under the same what code, 40007, as the coach report. A receiver that handles both can
     * tell them apart only by the runtime type of msg.obj, CoachFailResponse or
     * CoachReportResponse.
     */
    private void requestCoachFailReason(Map<String, String> map) {
        Observable<CoachFailResponse> request = MainApiClient.getApi().getCoachFailReason(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<CoachFailResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(CoachFailResponse courseReportResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 msg = Message2.obtain();
                msg.what = 40007;
                msg.obj = courseReportResponse;
                getView().handleMessage(msg);
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Loads a teacher's details. The teacherId is sent twice: once as its own argument to
     * getTeacherDetail and once inside the request map. The whole response is posted as what
     * 40008.
     */
    @Override
    public void getTeacherDetail(long teacherId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("teacherId", "" + teacherId);
        Observable<TeacherDetailResponse> request = MainApiClient.getApi().getTeacherDetail(teacherId, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<TeacherDetailResponse>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(TeacherDetailResponse teacherDetailResponse) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
                Message2 msg = Message2.obtain();
                msg.what = 40008;
                msg.obj = teacherDetailResponse;
                getView().handleMessage(msg);

            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * Books a coaching slot. All arguments go into the map as strings, and success is posted as
     * what 50001 with no obj.
     */
    @Override
    public void submitReserve(long coachOrderId, int coachType, String coachTypeValue, String endTime, long originLessonRecordId, String startTime, long subjectId, long teacherId, String subjectRemark) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        // originLessonRecordId is added only when it is positive. For example, passing 0 sends
        // nine keys (sid plus the eight below) instead of ten.
        if (originLessonRecordId > 0) {
            map.put("originLessonRecordId", "" + originLessonRecordId);
        }
        map.put("coachOrderId", "" + coachOrderId);
        map.put("coachType", "" + coachType);
        map.put("coachTypeValue", coachTypeValue);
        map.put("endTime", endTime);
        map.put("startTime", startTime);
        map.put("subjectId", "" + subjectId);
        map.put("teacherId", "" + teacherId);
        map.put("subjectRemark", subjectRemark);
        Observable<BaseResponseMode> request = MainApiClient.getApi().submitReserve(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 msg = Message2.obtain();
                msg.what = 50001;
                getView().handleMessage(msg);
            }

            // Unlike the other callbacks, a failure here is not shown as a toast. Instead it is
            // posted as what 50002 with the IxleriaException in obj, so the view decides how to
            // report it.
            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 msg = Message2.obtain();
                msg.what = 50002;
                msg.obj = exception;
                getView().handleMessage(msg);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Loads booking details for a coach order. It applies the same rule as submitReserve:
     * originLessonRecordId is included only when it is positive.
     */
    @Override
    public void getReserveInfo(long coachOrderId, long originLessonRecordId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        if (originLessonRecordId > 0) {
            map.put("originLessonRecordId", "" + originLessonRecordId);
        }
        map.put("coachOrderId", "" + coachOrderId);
        Observable<ReserveInfo> request = MainApiClient.getApi().getReserveInfo(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<ReserveInfo>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(ReserveInfo reserveInfo) {
                if (getView() == null) {
                    return;
                }

                if (reserveInfo != null && reserveInfo.getObj() != null) {
                    getView().hideLoading();
                    Message2 msg = Message2.obtain();
                    // The whole ReserveInfo is posted as what 40016, not just its obj, and only
                    // when obj is non-null.
                    msg.obj = reserveInfo;
                    msg.what = 40016;
                    getView().handleMessage(msg);
                } else {
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }
}
