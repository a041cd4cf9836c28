/*
 * Callbacks a presenter uses to hand a lesson's words to the screen or report that loading failed.
 */
package com.ixleria.android.kouyu.spoken.words;

import com.ixleria.android.event.MvpView;
import com.ixleria.android.kouyu.spoken.model.LessonWordsData;

/**
 * @Description 单词语音
 */
public interface WordsView extends MvpView {

    void showError();

    void showWords(LessonWordsData lessonWordsData);

}
