/*
 * One word with phonetic text, translation and voice URL, plus state the screens change in place:
 * local and net URLs, a score with a hasScore flag, playing and errorUrl flags, and per-phone
 * scores. It is shared by lesson words, practices and sentence key words, so a change made through
 * one list shows in any other list holding the same object.
 */
package com.ixleria.android.kouyu.spoken.model;

import java.io.Serializable;
import java.util.List;

public class WordsBean implements Serializable {
    private int wordId;
    private String wordName;
    private String wordPhone;
    private String wordTranslate;
    private String wordVoiceUrl;
    private String wordLocalUrl;
    private String wordNetUrl;
    private int score;
    /**
     * score is an int that defaults to 0, so hasScore is what separates an unscored word from a
     * score of 0.
     */
    private boolean hasScore;
    private boolean playing;
    private boolean errorUrl;
    /**
     * Reuses WordResponse's PhoneBean, so a word reply's phoneList can be stored here with
     * setPhone.
     */
    private List<WordResponse.ObjBean.PhoneBean> phone;

    public int getWordId() {
        return wordId;
    }

    public String getWordName() {
        return wordName;
    }

    public String getWordPhone() {
        return wordPhone;
    }

    public String getWordTranslate() {
        return wordTranslate;
    }

    public String getWordVoiceUrl() {
        return wordVoiceUrl;
    }

    public String getWordLocalUrl() {
        return wordLocalUrl;
    }

    public void setWordLocalUrl(String wordLocalUrl) {
        this.wordLocalUrl = wordLocalUrl;
    }

    public void setWordNetUrl(String wordNetUrl) {
        this.wordNetUrl = wordNetUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isHasScore() {
        return hasScore;
    }

    public void setHasScore(boolean hasScore) {
        this.hasScore = hasScore;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isErrorUrl() {
        return errorUrl;
    }

    public void setErrorUrl(boolean errorUrl) {
        this.errorUrl = errorUrl;
    }

    public List<WordResponse.ObjBean.PhoneBean> getPhone() {
        return phone;
    }

    public void setPhone(List<WordResponse.ObjBean.PhoneBean> phone) {
        this.phone = phone;
    }
}
