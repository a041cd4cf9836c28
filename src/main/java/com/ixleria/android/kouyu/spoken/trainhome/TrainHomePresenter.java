/*
 * Contract for a presenter that loads training home data and reports it to a TrainHomeView.
 */
package com.ixleria.android.kouyu.spoken.trainhome;

import com.ixleria.android.event.BasePresenter2;

public abstract class TrainHomePresenter extends BasePresenter2<TrainHomeView> {

    public abstract void loadTrainHome(long termId, String moduleCode, int targetDifficulty, boolean isTargetChanged);

}
