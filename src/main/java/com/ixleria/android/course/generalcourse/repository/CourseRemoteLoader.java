/*
 * Loads one course listing over the network with RxJava and reports the merged result to a
 * LoadCallback. request picks a main query from selectionId or, failing that, from productType.
 * For some product types it zips the main query with a services query and, for one of them, an
 * unlock-chain query. Failures of those extra queries become empty responses, and their payloads
 * are merged into the main GeneralCourseResponse. The resulting observable is handed to
 * NetworkManager.requestByRxJava, whose success and error hooks forward to the caller's callback.
 */
package com.ixleria.android.course.generalcourse.repository;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.model.UnlockChainResponse;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.functions.Function3;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CourseRemoteLoader {
    private CourseApiProvider.CourseApi api;
    private long courseId;
    private String sessionKey;
    private int productType;
    /**
     * Stays 0 when the three-argument constructor is used, which sends request down the
     * product-type branch.
     */
    private long selectionId;

    /**
     * Used for product-type loading; selectionId keeps its default of 0, so request ignores it.
     */
    public CourseRemoteLoader(int productType, long courseId, String sessionKey) {
        this.api = CourseApiProvider.getCourseApi();
        this.courseId = courseId;
        this.sessionKey = sessionKey;
        this.productType = productType;
    }

    /**
     * courseId, sessionKey and productType keep their defaults here. If selectionId is also 0,
     * request matches no branch and observable stays null.
     */
    public CourseRemoteLoader(long selectionId) {
        this.selectionId = selectionId;
        this.api = CourseApiProvider.getCourseApi();
    }

    /** 使用rxjava版本进行返回  */
    public void request(final LoadCallback<GeneralCourseResponse> callback) {
        // Holds only the sid. The main queries get it wrapped by NetworkManager.getRequestMap,
        // while the services and unlock-chain queries receive this raw map.
        Map<String,String> params=new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        // Raw type because the branches produce different response types; the zip functions cast
        // each item back.
        Observable observable = null;
        Observable<CommonServicesResponse> servicesQuery = null;
        Observable<UnlockChainResponse> unlockChainQuery = null;
        // A non-zero selectionId wins over productType; no services or unlock-chain query is built
        // for it.
        if (this.selectionId != 0) {
            observable = this.api.getScheduleV2(selectionId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        } else {
            // Only this product type builds all three queries, so only it reaches the three-way
            // zip below.
            if (productType == 20002) {
                observable = this.api.getCourseDetail(courseId, this.sessionKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
                servicesQuery = this.api.getKaoyanServices(sessionKey, courseId,params);
                unlockChainQuery = this.api.getUnlockChain(sessionKey, courseId, params);
            } else if (productType == 20006) {
                // No extra queries here, so neither zip applies and the detail observable is sent
                // as is.
                observable = this.api.getCourseDetail(courseId, this.sessionKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
            } else if (productType == 20001) {
                observable = this.api.getGeneralCourse(courseId, this.sessionKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
                servicesQuery = this.api.getCommonServices(sessionKey, courseId,params);
            }else if (productType == 20005){
                observable = this.api.getDirectTrainCourse(courseId, this.sessionKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
                servicesQuery = this.api.getZtcServices(sessionKey, courseId, params);
            } else if (productType == 20011) {
                // Issues the same two queries as the 20001 branch.
                observable = this.api.getGeneralCourse(courseId, this.sessionKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
                servicesQuery = this.api.getCommonServices(sessionKey, courseId, params);
            } else if (productType == 20012) {
                observable = this.api.getSmallClassCourse(courseId, this.sessionKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
                servicesQuery = this.api.getSmallClassServices(sessionKey, courseId, params);
            }
        }
        // A services query without an unlock chain leads to a two-way zip. With no services query
        // at all, observable passes through unchanged.
        if (servicesQuery != null && unlockChainQuery == null) {

            // zip emits once it holds one item from each source, and both are subscribed on the
            // computation scheduler so they run side by side. The main query has no onErrorReturn,
            // so its error ends the zip and reaches onRequestError. A services error is replaced,
            // and the course still loads.
            observable = Observable.zip(
                    observable.subscribeOn(io.reactivex.schedulers.Schedulers.computation()),
                    servicesQuery.onErrorReturn(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return fallback((Throwable) o);
                        }

                        // An empty response stands in for a failed services call, so combine still
                        // runs and the course data is delivered without services.
                        public CommonServicesResponse fallback(Throwable throwable) {
                            return new CommonServicesResponse();
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()), new io.reactivex.functions.BiFunction() {
                        @Override
                        public Object apply(Object o1, Object o2) throws Exception {
                            return combine((GeneralCourseResponse) o1, (CommonServicesResponse) o2);
                        }

                        // Copies the services payload onto the course object. If the course
                        // response or its getObj() is null, the response is returned untouched.
                        public GeneralCourseResponse combine(GeneralCourseResponse coursesResponse, CommonServicesResponse commonServicesResponse) {
                            //处理获失败的情况，当网络返回失败时默认返回空的元素，这里都不会是NULL，同时coursesResponse返回失败，commonServicesResponse.getObj()为空
                            if (coursesResponse != null && commonServicesResponse != null && coursesResponse.getObj() != null) {
                                coursesResponse.getObj().setServices(commonServicesResponse.getObj());
                            }
                            return coursesResponse;
                        }
                    }
            );
        } else if (servicesQuery != null && unlockChainQuery != null) {
            // Three-way variant: course, services and unlock-chain results are merged into one
            // GeneralCourseResponse.
            observable = Observable.zip(
                    observable.subscribeOn(io.reactivex.schedulers.Schedulers.computation()),
                    servicesQuery.onErrorReturn(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return fallback((Throwable) o);
                        }

                        public CommonServicesResponse fallback(Throwable throwable) {
                            return new CommonServicesResponse();
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()),
                    unlockChainQuery.onErrorReturn(new io.reactivex.functions.Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return fallback((Throwable) o);
                        }

                        // An empty unlock-chain response replaces a failure. The merge step only
                        // uses unlock data when getObj() is non-null.
                        public UnlockChainResponse fallback(Throwable throwable) {
                            return new UnlockChainResponse();
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()),
                    new Function3<GeneralCourseResponse, CommonServicesResponse, UnlockChainResponse, GeneralCourseResponse>() {
                        @Override
                        public GeneralCourseResponse apply(GeneralCourseResponse coursesResponse, CommonServicesResponse commonServicesResponse, UnlockChainResponse unlockChainResponse) throws Exception {
                            //处理获失败的情况，当网络返回失败时默认返回空的元素，这里都不会是NULL，同时coursesResponse返回失败，commonServicesResponse.getObj()为空
                            if (coursesResponse != null && coursesResponse.getObj() != null) {
                                if (commonServicesResponse != null) {
                                    coursesResponse.getObj().setServices(commonServicesResponse.getObj());
                                }
                                if (unlockChainResponse != null && unlockChainResponse.getObj() != null && coursesResponse.getObj() != null) {
                                    // Indexes learn status by node id so each course finds its
                                    // entry with one lookup. If two beans share a node id, the
                                    // later one wins.
                                    HashMap<Long, UnlockChainResponse.ObjBean.SubjectNodeLearnStatusBean> unlockChainBeanMap = new HashMap<>();
                                    List<UnlockChainResponse.ObjBean.SubjectNodeLearnStatusBean> subjectNodeLearnStatus = unlockChainResponse.getObj().getSubjectNodeLearnStatus();
                                    List<Long> toastList = unlockChainResponse.getObj().getToastList();
                                    // At this point this is only the list the server returned.
                                    // GeneralCourseRepository2.flattenCourses adds nested courses
                                    // later, so nested courses get no unlock status here.
                                    List<GeneralCourse> courses = coursesResponse.getObj().getCourses();
                                    if (toastList != null) {
                                        coursesResponse.getObj().setToastList(toastList);
                                    }
                                    if (subjectNodeLearnStatus != null) {
                                        for (UnlockChainResponse.ObjBean.SubjectNodeLearnStatusBean bean : subjectNodeLearnStatus) {
                                            unlockChainBeanMap.put(bean.getNodeId(), bean);
                                        }
                                    }

                                    if (courses != null) {
                                        for (GeneralCourse course : courses) {
                                            // A course matches a status bean when its id equals
                                            // the bean's node id. Courses without a match keep the
                                            // status they already had.
                                            UnlockChainResponse.ObjBean.SubjectNodeLearnStatusBean bean = unlockChainBeanMap.get(course.getId());
                                            if (bean != null) {
                                                int status = bean.getStatus();
                                                int needLearnNum = bean.getNeedLearnNum();
                                                course.setStatus(status);
                                                course.setNeedLearnNum(needLearnNum);
                                                // Status 1 adds a lock message built from
                                                // needLearnNum; for example, needLearnNum 3 gives
                                                // "再学3节课解锁".
                                                if (status == 1) {
                                                    course.getAttachments().setLsStatusMessage("再学" + needLearnNum + "节课解锁");
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            return coursesResponse;
                        }
                    }
            );
        }

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                handleResponse((GeneralCourseResponse) o);
            }

            public void handleResponse(GeneralCourseResponse courseResponse) {
                if (callback != null) {
                    // Only a positive selectionId sets the XuanXiuKe flag. A negative one still
                    // uses getScheduleV2 but is not flagged.
                    if(selectionId > 0 && courseResponse != null && courseResponse.getObj() != null){
                        //标记下是不是选修课程
                        courseResponse.getObj().setXuanXiuKe(true);
                    }
                    // The callback also receives a null response unchanged.
                    callback.onLoadSuccess(courseResponse);
                }
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                if (callback != null) {
                    callback.onLoadFail(ixleriaException);
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
