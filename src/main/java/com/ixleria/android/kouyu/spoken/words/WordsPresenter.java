/*
 * Declares the presenter contract for loading a lesson's word list into a WordsView.
 */
package com.ixleria.android.kouyu.spoken.words;

import com.ixleria.android.event.BasePresenter2;

/**
 * @Description 生词语音
 */
public abstract class WordsPresenter extends BasePresenter2<WordsView> {

    public abstract void requestWords(int lessonId);
}
