/*
 * Screen callbacks a TrainHomePresenter uses to show loaded training data or a load failure.
 */
package com.ixleria.android.kouyu.spoken.trainhome;

import com.ixleria.android.event.MvpView;
import com.ixleria.android.kouyu.spoken.model.TrainHomeData;

public interface TrainHomeView extends MvpView {

    void showTrainHome(TrainHomeData trainHomeData, boolean isTargetChanged);

    void showLoadFailed(boolean isTargetChanged);

}
