/*
 * Holds one response of the team homework list request: the base response fields plus a page block
 * with the page size and that page's homework entries. ImHomeworkPresenterImpl passes it to the
 * view. ImAllHomeworkListFragment reads pageSize and teamHomeworks from it, then uses each entry's
 * id, class id and channel to open a detail screen.
 */
package com.ixleria.android.im.expand.homework.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

public class ImHomeworkListModel extends BaseResponseMode{

    /**
     * Payload of the response, exposed through getObject and setObject; it stays null unless
     * something assigns it.
     */
    private ObjectBean obj;

    public ObjectBean getObject() {
        return obj;
    }

    public void setObject(ObjectBean obj) {
        this.obj = obj;
    }

    /**
     * Page block: the size of a full page and the entries on this page.
     */
    public static class ObjectBean {
        /**
         * Size of a full page; the list fragment compares each page's entry count against it, and
         * a page with fewer entries ends paging. It stays 0 unless set.
         */
        private int pageSize;
        /**
         * Entries on this page; a null list is handled by the fragment the same way as an empty
         * one.
         */
        private List<TeamHomeworksBean> teamHomeworks;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<TeamHomeworksBean> getTeamHomeworks() {
            return teamHomeworks;
        }

        public void setTeamHomeworks(List<TeamHomeworksBean> teamHomeworks) {
            this.teamHomeworks = teamHomeworks;
        }

        /**
         * One homework entry; the fragment hands whole entries to the adapter and to the detail
         * launch on tap.
         */
        public static class TeamHomeworksBean {
            private int position;
            private String createUser;
            private String homeworkAbstract;
            /**
             * Passed to both detail screens to load the chosen homework.
             */
            private int homeworkId;
            private float homeworkScore;
            private int homeworkStatus;
            private String homeworkTitle;
            private boolean needSubmit;
            private String updateTime;
            /**
             * Picks the detail screen in the fragment: 0 opens the homework detail activity, 1 the
             * exam detail view, and any other value opens nothing.
             */
            private int homeworkChannel;
            /**
             * Sent along with homeworkId only for channel 1 entries.
             */
            private long classId;

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getCreateUser() {
                return createUser;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            public String getHomeworkAbstract() {
                return homeworkAbstract;
            }

            public void setHomeworkAbstract(String homeworkAbstract) {
                this.homeworkAbstract = homeworkAbstract;
            }

            public int getHomeworkId() {
                return homeworkId;
            }

            public void setHomeworkId(int homeworkId) {
                this.homeworkId = homeworkId;
            }

            public float getHomeworkScore() {
                return homeworkScore;
            }

            public void setHomeworkScore(float homeworkScore) {
                this.homeworkScore = homeworkScore;
            }

            public int getHomeworkStatus() {
                return homeworkStatus;
            }

            public void setHomeworkStatus(int homeworkStatus) {
                this.homeworkStatus = homeworkStatus;
            }

            public String getHomeworkTitle() {
                return homeworkTitle;
            }

            public void setHomeworkTitle(String homeworkTitle) {
                this.homeworkTitle = homeworkTitle;
            }

            public boolean isNeedSubmit() {
                return needSubmit;
            }

            public void setNeedSubmit(boolean needSubmit) {
                this.needSubmit = needSubmit;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public int getHomeworkChannel() {
                return homeworkChannel;
            }

            public void setHomeworkChannel(int homeworkChannel) {
                this.homeworkChannel = homeworkChannel;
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
