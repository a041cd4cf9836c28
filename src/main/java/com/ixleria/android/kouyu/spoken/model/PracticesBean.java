/*
 * One consolidation exercise: a type code, the word practised and its answer choices, each flagged
 * as right or not. select and selectOption are settable so the screen can record a chosen answer
 * on the same object; like its choices, it is Serializable.
 */
package com.ixleria.android.kouyu.spoken.model;

import java.io.Serializable;
import java.util.List;

public class PracticesBean implements Serializable {
    private int practiceType;
    private WordsBean practiceWord;
    private List<PracticeChoiceWordsBean> practiceChoiceWords;
    private boolean select;
    /**
     * Reads 0 until setSelectOption is called, so read it together with select.
     */
    private int selectOption;

    public int getPracticeType() {
        return practiceType;
    }

    public WordsBean getPracticeWord() {
        return practiceWord;
    }

    public List<PracticeChoiceWordsBean> getPracticeChoiceWords() {
        return practiceChoiceWords;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectOption() {
        return selectOption;
    }

    public void setSelectOption(int selectOption) {
        this.selectOption = selectOption;
    }

    public static class PracticeChoiceWordsBean implements Serializable {
        private String wordName;
        private String wordTranslate;
        private boolean rightChoice;

        public String getWordName() {
            return wordName;
        }

        public String getWordTranslate() {
            return wordTranslate;
        }

        public boolean isRightChoice() {
            return rightChoice;
        }
    }
}
