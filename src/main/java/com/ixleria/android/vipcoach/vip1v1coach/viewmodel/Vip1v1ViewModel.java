/*
 * Keeps UI-facing state for the one-to-one coach screen on top of Vip1v1CoachRepository. Each
 * request shows the loading indicator, calls the repository, and on either outcome hides the
 * indicator with the same flag and writes a RequestState to that request's LiveData. Errors become
 * failure states that carry only the error message. Observers get results through the two getters.
 */
package com.ixleria.android.vipcoach.vip1v1coach.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.RequestCallback2;
import com.ixleria.android.RequestState;
import com.ixleria.android.dailytask.allcourse.viewmodel.BaseViewModel;
import com.ixleria.android.model.Vip1v1CoachCourseResponse;
import com.ixleria.android.vipcoach.vip1v1coach.repository.Vip1v1CoachRepository;

import net.ixleria.lib.net.IxleriaException;

public class Vip1v1ViewModel extends BaseViewModel {
    private MutableLiveData<RequestState<Vip1v1CoachCourseResponse>> coachCourseResult = new MutableLiveData<>();//1v1辅导课课程表
    private MutableLiveData<RequestState<BaseResponseMode>> lessonTypeResult = new MutableLiveData<>();//课程类型设置
    /**
     * Created once in the constructor, so every request from this view model shares one
     * repository.
     */
    private Vip1v1CoachRepository repository;

    public Vip1v1ViewModel() {
        repository = new Vip1v1CoachRepository();
    }

    /**
     * isShowLoading is passed to both showLoading and hideLoading, so a call made without the
     * indicator never hides one started by another call.
     */
    public void requestCoachCourse(String orderNo, long productId, int originType, boolean isShowLoading) {
        showLoading(isShowLoading);
        repository.loadCoachCourse(orderNo, productId, originType, new RequestCallback2<RequestState<Vip1v1CoachCourseResponse>>() {
            @Override
            public void onSuccess(RequestState<Vip1v1CoachCourseResponse> result) {
                hideLoading(isShowLoading);
                // setValue must run on the main thread, so this depends on the callback arriving
                // there.
                coachCourseResult.setValue(result);
            }

            @Override
            public void onError(IxleriaException e) {
                hideLoading(isShowLoading);
                // Only the message is kept; the error code of the IxleriaException does not reach
                // observers.
                coachCourseResult.setValue(new RequestState<Vip1v1CoachCourseResponse>().failure(e.getErrorMessage()));
            }
        });
    }

    public void submitLessonType(String classScheduleId, String lessonType, boolean isShowLoading) {
        showLoading(isShowLoading);
        repository.submitLessonType(classScheduleId, lessonType, new RequestCallback2<RequestState<BaseResponseMode>>() {
            @Override
            public void onSuccess(RequestState<BaseResponseMode> result) {
                hideLoading(isShowLoading);
                lessonTypeResult.setValue(result);
            }

            @Override
            public void onError(IxleriaException e) {
                hideLoading(isShowLoading);
                lessonTypeResult.setValue(new RequestState<BaseResponseMode>().failure(e.getErrorMessage()));
            }
        });
    }

    /**
     * Returns the same instance on every call, so an observer registered once sees every later
     * result.
     */
    public MutableLiveData<RequestState<Vip1v1CoachCourseResponse>> getCoachCourseResult() {
        return coachCourseResult;
    }

    public MutableLiveData<RequestState<BaseResponseMode>> getLessonTypeResult() {
        return lessonTypeResult;
    }
}
