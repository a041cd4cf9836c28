package com.ixleria.android.player.favorite;

import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.player.model.SiteList;

import java.util.List;

/**
 * The player screen as VideoProcessPresenter sees it: answers of the site, exercise and progress requests.
 */
public interface PlayerView extends MvpView {

    void getSiteSuccess(SiteList siteList);

    void getSiteError();

    void getExerciseListSuccess(List<ExerciseModel.ObjBean> objBeanList);

    void uploadVideoProcessSuccess();

    void removeErrorVideoSucces();
}
