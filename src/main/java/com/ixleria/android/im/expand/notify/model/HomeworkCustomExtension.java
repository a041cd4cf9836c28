/*
 * Serializable shape of a homework notice extension: an int type plus a content object holding the
 * notice text, a time and the homework's parameters. Each nested level may be null when absent, so
 * callers walk imNoticeContent, then homeworkParms, with null checks.
 */
package com.ixleria.android.im.expand.notify.model;

import java.io.Serializable;

public class HomeworkCustomExtension implements Serializable {
    private ImNoticeContentBean imNoticeContent;
    /**
     * An int with no values defined here; 0 when unset.
     */
    private int imNoticeType;

    public ImNoticeContentBean getImNoticeContent() {
        return imNoticeContent;
    }

    public void setImNoticeContent(ImNoticeContentBean imNoticeContent) {
        this.imNoticeContent = imNoticeContent;
    }

    public int getImNoticeType() {
        return imNoticeType;
    }

    public void setImNoticeType(int imNoticeType) {
        this.imNoticeType = imNoticeType;
    }

    public static class ImNoticeContentBean implements Serializable {
        private String noticeContent;
        /**
         * A raw string; nothing here parses it as a time.
         */
        private String noticeTime;
        /**
         * Under Gson's default mapping, the field names, spelled as they are here, are the JSON
         * keys, so renaming homeworkParms or any other field stops it from being filled.
         */
        private HomeworkParmsBean homeworkParms;

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        public String getNoticeTime() {
            return noticeTime;
        }

        public void setNoticeTime(String noticeTime) {
            this.noticeTime = noticeTime;
        }

        public HomeworkParmsBean getHomeworkParms() {
            return homeworkParms;
        }

        public void setHomeworkParms(HomeworkParmsBean homeworkParms) {
            this.homeworkParms = homeworkParms;
        }

        public static class HomeworkParmsBean implements Serializable {
            private String title;
            /**
             * tname and tid are stored as strings, as given.
             */
            private String tname;
            private String tid;
            /**
             * homeworkId as an int and classId as a long match the types in BaseHomeworkModel, so
             * values move between the two without casts.
             */
            private int homeworkId;
            private long classId;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTname() {
                return tname;
            }

            public void setTname(String tname) {
                this.tname = tname;
            }

            public String getTid() {
                return tid;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }

            public int getHomeworkId() {
                return homeworkId;
            }

            public void setHomeworkId(int homeworkId) {
                this.homeworkId = homeworkId;
            }

            public long getClassId() {
                return classId;
            }

            public void setClassId(long classId) {
                this.classId = classId;
            }
        }
    }
}
