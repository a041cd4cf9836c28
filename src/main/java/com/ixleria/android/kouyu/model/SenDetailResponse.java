/*
 * Holds a sentence-detail reply: key words, each wrapping a WordsBean, and example sentences with
 * text, translation, voice URL and their own key words. Besides the read-only values, items carry
 * settable flags (playing, badUrl) that the screen can flip on the same objects. Every nested
 * class is Serializable, and so is WordsBean, so the whole ObjBean graph can be Java-serialized; a
 * new field of a non-Serializable type would break that.
 */
package com.ixleria.android.kouyu.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import java.io.Serializable;
import java.util.List;

public class SenDetailResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private List<KeywordsBean> keywords;
        private List<SentencesBean> sentences;

        public List<KeywordsBean> getKeywords() {
            return keywords;
        }

        public List<SentencesBean> getSentences() {
            return sentences;
        }

        public static class KeywordsBean implements Serializable {
            private WordsBean word;
            /**
             * playing is the only mutable state of a key word; its setter is named setIsPlaying.
             */
            private boolean playing;

            public WordsBean getWord() {
                return word;
            }

            public boolean isPlaying() {
                return playing;
            }

            public void setIsPlaying(boolean playing) {
                this.playing = playing;
            }
        }
        public static class SentencesBean implements Serializable {
            private String sentenceName;
            private String sentenceTranslate;
            private String sentenceVoiceUrl;
            private List<KeywordsBeanX> keywords;
            /**
             * Both flags default to false and change only through their setters.
             */
            private boolean badUrl;
            private boolean playing;

            public String getSentenceName() {
                return sentenceName;
            }

            public String getSentenceTranslate() {
                return sentenceTranslate;
            }

            public String getSentenceVoiceUrl() {
                return sentenceVoiceUrl;
            }

            public List<KeywordsBeanX> getKeywords() {
                return keywords;
            }

            public boolean isBadUrl() {
                return badUrl;
            }

            public void setBadUrl(boolean badUrl) {
                this.badUrl = badUrl;
            }

            public boolean isPlaying() {
                return playing;
            }

            public void setIsPlaying(boolean playing) {
                this.playing = playing;
            }

            /**
             * Same shape as KeywordsBean but a separate class, and its setter is setPlaying, not
             * setIsPlaying.
             */
            public static class KeywordsBeanX implements Serializable {
                private WordsBean word;
                private boolean playing;

                public WordsBean getWord() {
                    return word;
                }

                public boolean isPlaying() {
                    return playing;
                }

                public void setPlaying(boolean playing) {
                    this.playing = playing;
                }
            }
        }
    }
}
