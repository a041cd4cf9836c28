/*
 * Models a response that extends BaseResponseMode with one ObjBean holding a makeUplessonTime text
 * and a list of entries. Each MakeUpLessonListBean records a schedule id, the origin lesson's
 * times, teacher and topic, a current teacher and topic, a lesson type, a reason, int makeUpAuth
 * and makeUpStatus codes, and start and end school times. Only getters and setters are present, so
 * no rule on these values is enforced here.
 */
package com.ixleria.android.model.vipcoach;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

public class MakeUpCourseResponse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {

        /**
         * Held as a string, and nothing in this class parses or checks it.
         */
        private String makeUplessonTime;
        /**
         * Null until setMakeUpLessonList is called, because no empty default list is created.
         */
        private List<MakeUpLessonListBean> makeUpLessonList;

        public String getMakeUplessonTime() {
            return makeUplessonTime;
        }

        public void setMakeUplessonTime(String makeUplessonTime) {
            this.makeUplessonTime = makeUplessonTime;
        }

        public List<MakeUpLessonListBean> getMakeUpLessonList() {
            return makeUpLessonList;
        }

        public void setMakeUpLessonList(List<MakeUpLessonListBean> makeUpLessonList) {
            this.makeUpLessonList = makeUpLessonList;
        }

        /**
         * One entry. Its origin-prefixed fields sit alongside the unprefixed teacheName and
         * topicName, and its only members are accessors.
         */
        public static class MakeUpLessonListBean {
            /**
             * A long, the same type as classScheduleId in AdjustCourseApplyResponse.ObjBean.
             */
            private long classScheduleId;
            /**
             * makeUpAuth and makeUpStatus are int codes with no constants defined here, so their
             * meanings are set outside this class.
             */
            private int makeUpAuth;
            /**
             * The origin start and end times are strings, while startSchoolTime and endSchoolTime
             * below are longs, so comparing them needs a conversion first.
             */
            private String originEndTime;
            private String originStartTime;
            private String originTeacheName;
            private String originTopicId;
            private String originTopicName;
            private String teacheName;
            private String topicName;
            /**
             * An int, like lessonType in AdjustCourseApplyResponse.ObjBean; no code here ties the
             * two values together.
             */
            private int lessonType;
            private String makeUpLessonReason;
            private int makeUpStatus;
            /**
             * Primitive longs, so they read 0 until set rather than null, and a caller cannot tell
             * an unset time from a real zero.
             */
            private long startSchoolTime;
            private long endSchoolTime;


            public long getClassScheduleId() {
                return classScheduleId;
            }

            public void setClassScheduleId(long classScheduleId) {
                this.classScheduleId = classScheduleId;
            }

            public int getLessonType() {
                return lessonType;
            }

            public void setLessonType(int lessonType) {
                this.lessonType = lessonType;
            }

            public String getMakeUpLessonReason() {
                return makeUpLessonReason;
            }

            public void setMakeUpLessonReason(String makeUpLessonReason) {
                this.makeUpLessonReason = makeUpLessonReason;
            }

            public int getMakeUpAuth() {
                return makeUpAuth;
            }

            public void setMakeUpAuth(int makeUpAuth) {
                this.makeUpAuth = makeUpAuth;
            }

            public int getMakeUpStatus() {
                return makeUpStatus;
            }

            public void setMakeUpStatus(int makeUpStatus) {
                this.makeUpStatus = makeUpStatus;
            }

            public String getOriginEndTime() {
                return originEndTime;
            }

            public void setOriginEndTime(String originEndTime) {
                this.originEndTime = originEndTime;
            }

            public String getOriginStartTime() {
                return originStartTime;
            }

            public void setOriginStartTime(String originStartTime) {
                this.originStartTime = originStartTime;
            }

            public String getOriginTeacheName() {
                return originTeacheName;
            }

            public void setOriginTeacheName(String originTeacheName) {
                this.originTeacheName = originTeacheName;
            }

            public String getOriginTopicId() {
                return originTopicId;
            }

            public void setOriginTopicId(String originTopicId) {
                this.originTopicId = originTopicId;
            }

            public String getOriginTopicName() {
                return originTopicName;
            }

            public void setOriginTopicName(String originTopicName) {
                this.originTopicName = originTopicName;
            }

            public String getTeacheName() {
                return teacheName;
            }

            public void setTeacheName(String teacheName) {
                this.teacheName = teacheName;
            }

            public String getTopicName() {
                return topicName;
            }

            public void setTopicName(String topicName) {
                this.topicName = topicName;
            }

            /**
             * The school-time accessors come after the string fields but work the same way, as
             * plain reads and writes.
             */
            public long getEndSchoolTime() {
                return endSchoolTime;
            }

            public void setEndSchoolTime(long endSchoolTime) {
                this.endSchoolTime = endSchoolTime;
            }

            public long getStartSchoolTime() {
                return startSchoolTime;
            }

            public void setStartSchoolTime(long startSchoolTime) {
                this.startSchoolTime = startSchoolTime;
            }
        }
    }
}
