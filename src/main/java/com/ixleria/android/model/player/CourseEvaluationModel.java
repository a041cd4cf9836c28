/*
 * Maps an evaluation response onto the shared BaseResponseMode, with the payload under obj, and
 * exposes it through getters only. Both nested beans are Serializable, so they can travel through
 * Java serialization, for example as an Android Bundle value.
 */
package com.ixleria.android.model.player;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;

/**
 * Whether the learner has evaluated the course, and the evaluation (score and text) if so.
 */
public class CourseEvaluationModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Primitive, so it reads false when unset; evaluate may still be null, so check it before
         * reading the score or content.
         */
        private boolean hasEvaluate;
        private EvaluateBean evaluate;

        public boolean getHasEvaluate() {
            return hasEvaluate;
        }

        public EvaluateBean getEvaluate() {
            return evaluate;
        }

        public static class EvaluateBean implements Serializable {
            /**
             * Primitive int, so a missing score reads as zero.
             */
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
