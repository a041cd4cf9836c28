/*
 * Screen callbacks the presenter uses: showWords for a non-empty result, showEmpty for anything
 * else.
 */
package com.ixleria.android.kouyu.spoken.words.steady;

import com.ixleria.android.kouyu.spoken.model.WordsSteady;

import com.ixleria.android.event.MvpView;

public interface WordsSteadyView extends MvpView {

    void showWords(WordsSteady result);

    void showEmpty();
}
