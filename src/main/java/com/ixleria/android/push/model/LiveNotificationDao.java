/*
 * Data holder for a live notification: its id, text, live name and live id, plus a nested bean
 * that carries a user product id. It has only getters and setters, with no checks and no defaults
 * beyond Java's zero and null.
 */
package com.ixleria.android.push.model;

public class LiveNotificationDao {

    private long noticeId;
    private String noticeContent;
    private String liveName;
    private int liveId;
    private CourseParmsBean courseParms;

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public CourseParmsBean getCourseParms() {
        return courseParms;
    }

    public void setCourseParms(CourseParmsBean courseParms) {
        this.courseParms = courseParms;
    }

    /**
     * Nested parameter object; courseParms stays null until a setter or deserializer fills it.
     */
    public static class CourseParmsBean {

        private long userProductId;

        public long getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(long userProductId) {
            this.userProductId = userProductId;
        }
    }
}
