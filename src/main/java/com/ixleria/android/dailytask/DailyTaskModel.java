/*
 * View model that loads course service data for the daily task through DailyCourseRepository and
 * exposes the result as LiveData. The factory fixes the repository's ids at construction.
 * loadCourses sends the sid and turns the callback into a success or failure RequestState, which
 * the activity observes.
 */
package com.ixleria.android.dailytask;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.ixleria.android.RequestCallback2;
import com.ixleria.android.RequestState;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.dailytask.allcourse.DailyCourseRepository;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

public class DailyTaskModel extends ViewModel {
    private DailyCourseRepository repository;
    /**
     * Holds only success or failure states; a success with a null result is never posted.
     */
    private MutableLiveData<RequestState<GeneralCourseResponse>> responseLiveData = new MutableLiveData<>();
    public DailyTaskModel(long userProductId, int productLine, long productId, String extraId) {
        repository = new DailyCourseRepository(userProductId, productLine, productId, extraId);
    }
    /**
     * Each call starts another request, and its outcome replaces the value held here.
     */
    void loadCourses(String sid) {
        Map<String, String> params = new HashMap<>(4);
        params.put("sid", sid);
        repository.loadCourseData(params, new RequestCallback2<GeneralCourseResponse>() {
            @Override
            public void onSuccess(GeneralCourseResponse result) {
                // A null result posts nothing, so observers keep the previous state and the
                // activity's loading view stays up.
                if (result == null) {
                    return;
                }
                RequestState<GeneralCourseResponse> state = new RequestState<GeneralCourseResponse>().success(result);
                // setValue must run on the main thread, so the repository callback is expected
                // there.
                responseLiveData.setValue(state);
            }

            @Override
            public void onError(IxleriaException e) {
                // Only the exception message is kept; the activity shows it as a toast.
                RequestState<GeneralCourseResponse> errorState = new RequestState<GeneralCourseResponse>().failure(e.getMessage());
                responseLiveData.setValue(errorState);
            }
        });
    }

    MutableLiveData<RequestState<GeneralCourseResponse>> getResponse() {
        return responseLiveData;
    }

    /**
     * Passes its four values to DailyTaskModel in constructor order, whatever the field names say.
     */
    public static class DailyTaskModelFactory implements ViewModelProvider.Factory {
        private long userId;
        private int productType;
        private long courseId;
        private String sid;
        public DailyTaskModelFactory(long userId, int productType, long courseId, String sid) {
            this.userId = userId;
            this.productType = productType;
            this.courseId = courseId;
            this.sid = sid;
        }
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
            // Unchecked cast: a DailyTaskModel is returned for any requested class.
            return (T) new DailyTaskModel(userId, productType, courseId, sid);
        }
    }
}
