package com.ixleria.android.kouyu.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class SenPresenter extends BasePresenter2<MvpView> {

    /**
     * Sends the recording at path with the sentence read for scoring; the view gets 70018 with a
     * SentResponse, or 70019 on failure.
     */
    public abstract void evaluate(String path, String sentence);
}
