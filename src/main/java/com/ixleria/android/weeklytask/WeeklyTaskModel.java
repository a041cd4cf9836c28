/*
 * Exposes one weekly-task course request to a screen as observable state. requestWeeklyTask builds
 * a parameter map, hands it to the DailyCourseRepository created in the constructor, and turns the
 * callback into a success or failure RequestState on resultLiveData, which callers observe through
 * getResultLiveData. The nested factory lets a ViewModelProvider build the model with its four
 * constructor arguments.
 */
package com.ixleria.android.weeklytask;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.ixleria.android.RequestCallback2;
import com.ixleria.android.RequestState;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.dailytask.allcourse.DailyCourseRepository;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;

public class WeeklyTaskModel extends ViewModel {

    private DailyCourseRepository allCourseModel;

    private MutableLiveData<RequestState<GeneralCourseResponse>> resultLiveData = new MutableLiveData<>();

    public WeeklyTaskModel(long user_id,int mProductId, long courseId, String mOrderNo) {
        allCourseModel = new DailyCourseRepository(user_id,mProductId, courseId, mOrderNo);
    }

    /**
     * The map carries only the "sid" key. Because setValue is used, the repository callbacks must
     * arrive on the main thread, or LiveData throws.
     */
    void requestWeeklyTask(String sessionId) {
        HashMap<String, String> paramMap = new HashMap<>(4);
        paramMap.put("sid", sessionId);

        allCourseModel.loadCourseData(paramMap, new RequestCallback2<GeneralCourseResponse>() {
            @Override
            public void onSuccess(GeneralCourseResponse response) {
                // A null response posts nothing, so observers keep their last state and see
                // neither success nor failure.
                if (response != null) {
                    resultLiveData.setValue(new RequestState<GeneralCourseResponse>().success(response));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                // Only the exception's message reaches observers, and it may be null.
                resultLiveData.setValue(new RequestState<GeneralCourseResponse>().failure(e.getMessage()));
            }
        });
    }

    MutableLiveData<RequestState<GeneralCourseResponse>> getResultLiveData() {
        return resultLiveData;
    }

    public static class WeeklyTaskModelFactory implements ViewModelProvider.Factory {

        private long userId;
        private int productType;
        private long courseId;
        private String sessionId;

        public WeeklyTaskModelFactory(long userId, int productType, long courseId, String sessionId) {
            this.userId = userId;
            this.productType = productType;
            this.courseId = courseId;
            this.sessionId = sessionId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new WeeklyTaskModel(userId, productType, courseId, sessionId);
        }
    }
}
