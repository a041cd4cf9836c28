/*
 * A lesson's word list, returned inside ApiResponse by getWords.
 */
package com.ixleria.android.kouyu.spoken.model;

import java.util.List;

public class LessonWordsData {
    private List<WordsBean> words;

    public List<WordsBean> getWords() {
        return words;
    }
}
