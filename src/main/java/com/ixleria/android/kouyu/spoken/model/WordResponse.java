/*
 * Holds a word-scoring reply: usertext, a URL of the user's audio, the word score and one score
 * per phone. The view gets it with code 70016 from the word presenter.
 */
package com.ixleria.android.kouyu.spoken.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class WordResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String usertext;
        private String userAudioUrl;
        private int wordScore;
        private List<PhoneBean> phoneList;

        public String getUsertext() {
            return usertext;
        }

        public String getUserAudioUrl() {
            return userAudioUrl;
        }

        public int getWordScore() {
            return wordScore;
        }

        public List<PhoneBean> getPhoneList() {
            return phoneList;
        }

        /**
         * Serializable though ObjBean is not, because WordsBean keeps a list of these and is
         * Serializable itself.
         */
        public static class PhoneBean implements Serializable {
            private String phone;
            private int score;

            public String getPhone() {
                return phone;
            }

            public int getScore() {
                return score;
            }
        }
    }
}
