/*
 * Fetches course data for product type 20011 once the host activity is created and passes the
 * response to the GeneralCourseFragment base through refushData. The presenter lives from
 * onActivityCreated to onDestroy, where it is detached and nulled. Starting playback opens
 * CGBJCourseNodeActivity with the given bundle. The response's re-choose flag and URL go to the
 * hosting activity, which must be a CGBJAllCourseActivity.
 */
package com.ixleria.android.chuguobj.allcourse;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.ui.GeneralCourseFragment;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.utils.AppPreferences;

/**
 * 出国班录播课
 */
public class CGBJLuboCourseFragment extends GeneralCourseFragment implements MvpView {

    protected GeneralCoursePresenter presenter;


    public static CGBJLuboCourseFragment newInstance(Bundle bundle) {
        CGBJLuboCourseFragment fragment = new CGBJLuboCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before requestServer, which calls it directly.
        presenter = new GeneralCourseDataPresenter();
        presenter.attachView(this);
        requestServer();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }


    public void requestServer() {
        // The loading indicator is hidden only when the 10002 reply reaches handleMessage.
        showLoading();

        presenter.fetchCourseDefault(20011, AppPreferences.getUserId(), userProductId, productId, orderNo, true);

    }

    @Override
    public void toast(String message) {
        getCommonPperation().showToast(message);
    }

    @Override
    public void handleMessage(Message2 message) {
        // Only message code 10002 is handled; any other message is ignored.
        if (message.what == 10002) {
            hideLoading();
            GeneralCourseResponse response = (GeneralCourseResponse) message.obj;
            courseId = response.getObj().getCourseId();
            lastNodeId = response.getObj().getLastNodeId();
            lastLearningSubjectId = response.getObj().getLastLearningSubjectId();
            // The server's last node and subject are replaced by the locally stored LastLearning
            // record when both its node and subject ids are non-zero; if either id is 0, the
            // server values stay.
            LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(),
                    getUserProductId(), getCourseId()).queryLastCourseId();
            if (lastLearning.getNodeId() != 0 && lastLearning.getLearningSubjectId() != 0) {
                refushLastNodeId(lastLearning.getNodeId());
                lastLearningSubjectId = lastLearning.getLearningSubjectId();
            }
            refushData(response);
            // The cast requires this fragment to be hosted by CGBJAllCourseActivity.
            if (response != null && response.getObj() != null && getActivity() != null) {
                ((CGBJAllCourseActivity) getActivity()).showChooseCourse(response.getObj().isCanReChoose(), response.getObj().getChooseUrl());
            }
        }
    }

    @Override
    protected void startPlay(Bundle bundle) {
        getCommonPperation().openPageWithExtras(CGBJCourseNodeActivity.class, bundle);
    }

    /**
     * Only assigns the field; it neither reloads nor redraws anything.
     */
    public void refushLastNodeId(long lastId) {
        lastNodeId = lastId;
    }
}
