/*
 * Describes a list of questions. The response's obj wraps questionList, and each QuestionListBean
 * carries a question's text, image strings, counters, times kept as strings, a numeric type and
 * video details. Every class here only holds fields behind getters and setters, with no logic, so
 * values come in exactly as set and nothing is checked or converted.
 */
package com.ixleria.android.dayi.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class ProblemListResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Null until set; the getter returns this list itself, not a copy, so callers should check
         * for null before iterating it.
         */
        private List<QuestionListBean> questionList;

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<QuestionListBean> questionList) {
            this.questionList = questionList;
        }

        public static class QuestionListBean implements Serializable {
            /**
             * A long here, while the detail model's QuestionBean keeps its id as a String, so
             * moving between the two needs a conversion.
             */
            private long id;
            /**
             * An int flag, unlike the boolean teacherIsAnswer below; the class puts no range on
             * it.
             */
            private int isRead;
            private int askNum;
            private int replyNum;
            private String content;
            /**
             * A list of image strings, where the detail model's types hold their images as one
             * imgUrls string.
             */
            private List<String> imgList;
            /**
             * Times are kept as strings exactly as given; this class does not parse them or check
             * their format.
             */
            private String newTime;
            /**
             * A numeric type code; this class defines no values for it.
             */
            private int type;
            private String beginTime;
            private String videoLength;
            private String videoName;
            private boolean teacherIsAnswer;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            public int getAskNum() {
                return askNum;
            }

            public void setAskNum(int askNum) {
                this.askNum = askNum;
            }

            public int getReplyNum() {
                return replyNum;
            }

            public void setReplyNum(int replyNum) {
                this.replyNum = replyNum;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<String> getImgList() {
                return imgList;
            }

            public void setImgList(List<String> imgList) {
                this.imgList = imgList;
            }

            public String getNewTime() {
                return newTime;
            }

            public void setNewTime(String newTime) {
                this.newTime = newTime;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getVideoLength() {
                return videoLength;
            }

            public void setVideoLength(String videoLength) {
                this.videoLength = videoLength;
            }

            public String getVideoName() {
                return videoName;
            }

            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }

            public boolean isTeacherIsAnswer() {
                return teacherIsAnswer;
            }

            public void setTeacherIsAnswer(boolean teacherIsAnswer) {
                this.teacherIsAnswer = teacherIsAnswer;
            }
        }
    }
}
