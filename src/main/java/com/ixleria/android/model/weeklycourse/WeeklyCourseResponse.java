/*
 * Describes the current week under obj: its label, start and end as longs, a lesson description,
 * and whether a study duration has been set. It also holds one SubjectListBean per subject, with
 * that subject's lesson and live descriptions and its completion flags. All three classes are
 * Serializable and offer getters only.
 */
package com.ixleria.android.model.weeklycourse;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class WeeklyCourseResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String currentWeek;
        /**
         * Longs here, while HistoryWeeklyCourseResponse keeps week bounds as strings, so moving
         * values between the two needs parsing.
         */
        private long startTime;
        private long endTime;
        private String weekLessonDesc;
        /**
         * Read through isSetLearningDuration, which returns false when the flag was never set.
         */
        private boolean isSetLearningDuration;
        private List<SubjectListBean> subjectList;

        public String getCurrentWeek() {
            return currentWeek;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getWeekLessonDesc() {
            return weekLessonDesc;
        }

        public boolean isSetLearningDuration() {
            return isSetLearningDuration;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public static class SubjectListBean implements Serializable {
            private long subjectId;
            private String subjectName;
            private String lessonDesc;
            private String liveDesc;
            /**
             * Three separate flags; isFinished is not derived from the other two here, so all
             * three come from the payload.
             */
            private boolean isLessonFinished;
            private boolean isLiveFinished;
            private boolean isFinished;

            public long getSubjectId() {
                return subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public String getLessonDesc() {
                return lessonDesc;
            }

            public String getLiveDesc() {
                return liveDesc;
            }

            public boolean isLessonFinished() {
                return isLessonFinished;
            }

            public boolean isLiveFinished() {
                return isLiveFinished;
            }

            /**
             * Accessor for the isFinished field; its name carries a doubled prefix.
             */
            public boolean isIsFinished() {
                return isFinished;
            }
        }
    }
}
