package com.ixleria.android.kouyu.evaluation;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class SenPresenter extends BasePresenter2<MvpView> {

    /**
     * Sends the recording at path with the word read for scoring; the view gets 70016 with a
     * WordResponse, or 70017 on failure.
     */
    public abstract void evaluateWord(String path, String word);
}
