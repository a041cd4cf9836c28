/*
 * Models the small-class timetable reply together with local download state layered on top of it.
 * obj holds two lists of the same lesson bean, one for live lessons and one for lessons with
 * replays. Each lesson carries server fields plus local fields for its aggregated download state,
 * date-header display and selection, and it owns a list of replay files that each keep their own
 * download state. A new instance starts with the local fields at -1 or false. Because the beans
 * are Serializable and these fields are not transient, Java serialization writes and restores the
 * local state together with the server fields.
 */
package com.ixleria.android.model.chuguoxb;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

/**
 * The small-class timetable: live lessons and lessons with replays.
 */
public class CourseScheduleResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * lives and livesVod use the same bean type; either list is null when the reply does not fill
     * it.
     */
    public static class ObjBean implements Serializable {
        private List<CourseScheduleBean> lives;
        private List<CourseScheduleBean> livesVod;

        public List<CourseScheduleBean> getLives() {
            return lives;
        }

        public List<CourseScheduleBean> getLivesVod() {
            return livesVod;
        }

        public static class CourseScheduleBean implements Serializable {
            private long id;
            private String name;
            private String consumerType;
            /**
             * liveStatus and liveType are raw int codes that read as 0 when never set.
             */
            private int liveStatus;
            private int liveType;
            private long startTime;
            private long endTime;
            private String teacherName;
            private String teacherImg;
            /**
             * replayVideo may be null or empty for a lesson without replays. The lesson's own
             * downloadStatus is stored apart from the states of its files, and nothing here
             * recomputes the lesson value when a file's state changes, so whoever updates a file
             * must also refresh the lesson.
             */
            private List<ReplayVideo> replayVideo;
            /** Local state, not from the server: aggregated download state, -1 for none. */
            private int downloadStatus = -1;
            /** Local state: whether the row shows its date header. */
            private boolean showDate;
            /** Local state: picked for download. */
            private boolean select;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getConsumerType() {
                return consumerType;
            }

            public int getLiveStatus() {
                return liveStatus;
            }

            public int getLiveType() {
                return liveType;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherImg() {
                return teacherImg;
            }

            public List<ReplayVideo> getReplayVideo() {
                return replayVideo;
            }

            public int getDownloadStatus() {
                return downloadStatus;
            }

            public void setDownloadStatus(int downloadStatus) {
                this.downloadStatus = downloadStatus;
            }

            /**
             * getShowDate and isShowDate both return showDate, so code using either getter naming
             * convention reads the same value.
             */
            public boolean getShowDate() {
                return showDate;
            }

            public boolean isShowDate() {
                return showDate;
            }

            public void setShowDate(boolean showDate) {
                this.showDate = showDate;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }

        /** One replay file of a lesson. */
        public static class ReplayVideo implements Serializable {
            private int fileIndex;
            private String videoUrl;
            /**
             * size is a long, so file sizes beyond Integer.MAX_VALUE still fit.
             */
            private long size;
            /** Local state: this file's download state. */
            private int downloadStatus = -1;

            public int getFileIndex() {
                return fileIndex;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public long getSize() {
                return size;
            }

            public int getDownloadStatus() {
                return downloadStatus;
            }

            public void setDownloadStatus(int downloadStatus) {
                this.downloadStatus = downloadStatus;
            }
        }
    }
}
