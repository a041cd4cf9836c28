/*
 * Abstract presenter bound to a WordsSteadyView, whose subclasses load a word set by an integer
 * key.
 */
package com.ixleria.android.kouyu.spoken.words.steady;

import com.ixleria.android.event.BasePresenter2;

public abstract class WordsSteadyPresenter extends BasePresenter2<WordsSteadyView> {

    public abstract void loadWords(int offset);
}
