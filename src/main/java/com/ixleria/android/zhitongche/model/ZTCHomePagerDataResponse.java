/*
 * Response model of a week page: obj holds a list of per-subject entries, each with the subject id
 * and name, one live-info bean and one lesson-info bean. Live info counts all lives and attended
 * lives, with a status code and the nearest live time as text. Lesson info names a node, with its
 * class hours as text and a progress value as a double. The beans have getters only, and every one
 * is Serializable.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class ZTCHomePagerDataResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private List<WeekData> weekData;

        public List<WeekData> getWeekData() {
            return weekData;
        }
    }
    public static class WeekData implements Serializable {
        private int subjectId;
        private String subjectName;
        /**
         * Either bean can stay null when unset; the entry doesn't replace a missing one with an
         * empty bean.
         */
        private LiveInfoBean liveInfo;
        private LessonInfoBean lessonInfo;

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public LiveInfoBean getLiveInfo() {
            return liveInfo;
        }

        public LessonInfoBean getLessonInfo() {
            return lessonInfo;
        }

        public static class LessonInfoBean implements Serializable {
            private long lcNodeId;
            private String lcNodeName;
            private String classHour;
            /**
             * A double, not a percent int; nothing here bounds its range.
             */
            private double process;

            public long getLcNodeId() {
                return lcNodeId;
            }

            public String getLcNodeName() {
                return lcNodeName;
            }

            public String getClassHour() {
                return classHour;
            }

            public double getProcess() {
                return process;
            }
        }
        public static class LiveInfoBean implements Serializable {
            private long liveId;
            private String liveName;
            /**
             * Two separate counts; attendLiveCount isn't checked against allLiveCount here.
             */
            private int allLiveCount;
            private int attendLiveCount;
            private int status;
            private String nearestLiveTime;

            public long getLiveId() {
                return liveId;
            }

            public String getLiveName() {
                return liveName;
            }

            public int getAllLiveCount() {
                return allLiveCount;
            }

            public int getAttendLiveCount() {
                return attendLiveCount;
            }

            public int getStatus() {
                return status;
            }

            public String getNearestLiveTime() {
                return nearestLiveTime;
            }
        }
    }
}
