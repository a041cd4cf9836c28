/*
 * Loads the recorded course list through a presenter and shares its loading state and result with
 * the hosting activity. That activity must implement ZTCCourseNodeView, or the cast in onAttach
 * throws a ClassCastException. The presenter is created in onActivityCreated, detached and cleared
 * in onDestroy, and rebuilt in loadCourse when missing, since the activity can call loadCourse
 * again after a course selection. Replies come back through handleMessage, which sets the course
 * and last-learned ids before refreshing the list.
 */
package com.ixleria.android.zhitongche.allcourse;

import android.content.Context;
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
import com.ixleria.android.zhitongche.ZTCCourseNodeActivity;
import com.ixleria.android.zhitongche.ZTCCourseNodeView;

//直通车全部录播课
public class ZTCAllLuBoCourseFragment extends GeneralCourseFragment implements MvpView {

    protected GeneralCoursePresenter presenter;

    private ZTCCourseNodeView activityListener;

    public static ZTCAllLuBoCourseFragment newInstance3(Bundle extras) {
        ZTCAllLuBoCourseFragment fragment = new ZTCAllLuBoCourseFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new GeneralCourseDataPresenter();
        presenter.attachView(this);
        loadCourse();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityListener = (ZTCCourseNodeView) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * 加载直通车录播课程列表
     */
    public void loadCourse() {
        // Shows both this fragment's and the activity's loading indicator; the activity's one is
        // hidden when handleMessage forwards message 10002.
        showLoading();
        activityListener.showLoading();
        if (presenter == null) {
            presenter = new GeneralCourseDataPresenter();
            presenter.attachView(this);
        }
        // Requests with code 20005 and the current user id, plus the user product, product and
        // order ids held in base-class fields.
        presenter.fetchCourseDefault(20005, AppPreferences.getUserId(), userProductId, productId, orderNo, true);
    }

    @Override
    public void toast(String content) {
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(content);
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        if (message.what == 10002) {
            activityListener.onMessage(message);
            hideLoading();
            GeneralCourseResponse generalCourseResponse = (GeneralCourseResponse) message.obj;


            // The ids from the server response are set first, so the stored last-learning lookup
            // below can use this course id.
            this.courseId = generalCourseResponse.getObj().getCourseId();
            this.lastNodeId = generalCourseResponse.getObj().getLastNodeId();
            this.lastLearningSubjectId = generalCourseResponse.getObj().getLastLearningSubjectId();
            LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), getUserProductId(), getCourseId()).queryLastCourseIdByTimeStamp();
            // A stored record wins only when both its node and subject ids are non-zero; otherwise
            // the server's values stay.
            if (lastLearning.getNodeId() != 0 && lastLearning.getLearningSubjectId() != 0) {
                setLastNodeId(lastLearning.getNodeId());
                lastLearningSubjectId = lastLearning.getLearningSubjectId();
            }
            refushData(generalCourseResponse);

            if (generalCourseResponse == null || generalCourseResponse.getObj() == null || getActivity() == null) {
                return;
            }
            // Hands the selection URL to the activity, which shows or hides its selection bar from
            // it.
            activityListener.showResult(generalCourseResponse.getObj().isCanReChoose(), generalCourseResponse.getObj().getChooseUrl());
        }
    }

    /**
     * Lets the activity apply the last node it finds on restart.
     */
    public void setLastNodeId(long lastNodeId) {
        this.lastNodeId = lastNodeId;
    }

    @Override
    protected void startPlay(Bundle bundle) {
        if (getCommonPperation() != null) {
            getCommonPperation().openPageWithExtras(ZTCCourseNodeActivity.class, bundle);
        }
    }

}
