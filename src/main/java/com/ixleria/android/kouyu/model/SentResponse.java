/*
 * Holds a sentence-scoring reply: usertext, a URL of the user's audio, an overall score, three
 * part scores and one score per word. The three part scores match the three axes RadarView's doc
 * lists, which it clamps to 0-100.
 */
package com.ixleria.android.kouyu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class SentResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String usertext;
        private String userAudioUrl;
        private int sentScore;
        private int sentIntegrity;
        private int sentPronunciation;
        private int sentFluency;
        private List<WordsBean> wordsList;

        public String getUsertext() {
            return usertext;
        }

        public String getUserAudioUrl() {
            return userAudioUrl;
        }

        public int getSentScore() {
            return sentScore;
        }

        public int getSentIntegrity() {
            return sentIntegrity;
        }

        public int getSentPronunciation() {
            return sentPronunciation;
        }

        public int getSentFluency() {
            return sentFluency;
        }

        public List<WordsBean> getWordsList() {
            return wordsList;
        }

        /**
         * Distinct from spoken.model.WordsBean: only text and score.
         */
        public static class WordsBean implements Serializable {
            private String text;
            private int score;

            public String getText() {
                return text;
            }

            public int getScore() {
                return score;
            }
        }
    }
}
