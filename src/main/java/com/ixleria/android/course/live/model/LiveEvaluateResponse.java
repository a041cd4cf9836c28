package com.ixleria.android.course.live.model;

import com.ixleria.android.BaseResponseMode;

/**
 * Whether the user has rated the live teacher, and the rating (score, text).
 */
public class LiveEvaluateResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean hasEvaluate;
        private EvaluateBean evaluate;

        public boolean getHasEvaluate() {
            return hasEvaluate;
        }

        public EvaluateBean getEvaluate() {
            return evaluate;
        }

        public static class EvaluateBean {
            private int evaluateScore;
            private String evaluateContent;

            public int getEvaluateScore() {
                return evaluateScore;
            }

            public String getEvaluateContent() {
                return evaluateContent;
            }
        }
    }
}
