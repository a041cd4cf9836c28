/*
 * Response for one homework's detail, nested as obj, then teamHomework, then the fields, and
 * either level may be null when unset. Under Gson's default mapping, which the notify adapter
 * uses, field names are the JSON keys, so renaming a field stops it from being filled.
 */
package com.ixleria.android.im.expand.homework.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

/**
 * obj is the only field added to BaseResponseMode's members, and it starts null.
 */
public class HomeworkDetailResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Serializable, like TeamHomeworkBean; every nested type must stay Serializable for the detail
     * to go through Java serialization.
     */
    public static class ObjBean implements Serializable {
        private TeamHomeworkBean teamHomework;

        public TeamHomeworkBean getTeamHomework() {
            return teamHomework;
        }

        public void setTeamHomework(TeamHomeworkBean teamHomework) {
            this.teamHomework = teamHomework;
        }

        /**
         * Plain accessors only: setters store values as given, null included, and getters return
         * them unchanged.
         */
        public static class TeamHomeworkBean implements Serializable {
            /**
             * Title and content of the homework itself, separate from the submission and comment
             * fields below.
             */
            private String homeworkTitle;
            private String homeworkContent;
            /**
             * An int code whose values are not defined in this class; unset reads as 0.
             */
            private int homeworkStatus;
            /**
             * Defaults to false when unset.
             */
            private boolean needSubmit;
            private String createUser;
            /**
             * Stored as given; no address check happens here.
             */
            private String headImg;
            /**
             * The three time fields, update, submit and comment, are raw strings; no parsing or
             * format check happens here.
             */
            private String updateTime;
            private String submitTime;
            private String submitContent;
            private String commentContent;
            /**
             * An int that reads 0 when unset, so an absent score and a score of 0 look the same.
             */
            private int commentScore;
            private String commentTime;
            private String voiceEvaluation;

            public String getHomeworkTitle() {
                return homeworkTitle;
            }

            public void setHomeworkTitle(String homeworkTitle) {
                this.homeworkTitle = homeworkTitle;
            }

            public String getHomeworkContent() {
                return homeworkContent;
            }

            public void setHomeworkContent(String homeworkContent) {
                this.homeworkContent = homeworkContent;
            }

            public int getHomeworkStatus() {
                return homeworkStatus;
            }

            public void setHomeworkStatus(int homeworkStatus) {
                this.homeworkStatus = homeworkStatus;
            }

            public boolean isNeedSubmit() {
                return needSubmit;
            }

            public void setNeedSubmit(boolean needSubmit) {
                this.needSubmit = needSubmit;
            }

            public String getCreateUser() {
                return createUser;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getSubmitTime() {
                return submitTime;
            }

            public void setSubmitTime(String submitTime) {
                this.submitTime = submitTime;
            }

            public String getSubmitContent() {
                return submitContent;
            }

            public void setSubmitContent(String submitContent) {
                this.submitContent = submitContent;
            }

            public String getCommentContent() {
                return commentContent;
            }

            public void setCommentContent(String commentContent) {
                this.commentContent = commentContent;
            }

            public int getCommentScore() {
                return commentScore;
            }

            public void setCommentScore(int commentScore) {
                this.commentScore = commentScore;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getVoiceEvaluation() {
                return voiceEvaluation;
            }

            public void setVoiceEvaluation(String voiceEvaluation) {
                this.voiceEvaluation = voiceEvaluation;
            }
        }
    }
}
