/*
 * Response model whose getObj() gives an ObjBean with a hasEvaluate flag and an EvaluateBean
 * holding the comment text and a score. The flag's getter is named getHasEvaluate.
 */
package com.ixleria.android.course.live.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The learner's evaluation of a live teacher, if any.
 */
public class LiveEvaluateResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean hasEvaluate;
        /**
         * Nothing here ties a false hasEvaluate to a null evaluate.
         */
        private EvaluateBean evaluate;

        public boolean getHasEvaluate() {
            return hasEvaluate;
        }

        public EvaluateBean getEvaluate() {
            return evaluate;
        }
    }

    public static class EvaluateBean {
        private String evaluateContent;
        /**
         * The score is a float, so a fractional value such as 4.5 is kept.
         */
        private float evaluateScore;

        public String getEvaluateContent() {
            return evaluateContent;
        }

        public float getEvaluateScore() {
            return evaluateScore;
        }
    }
}
