/*
 * Models one question's detail. obj says whether a follow-up may be asked and holds the question,
 * its answer and a list of follow-ups. Each follow-up (AskListBean) repeats the question's shape
 * without the type and video fields and carries its own AnswerBean, so a thread reads as question
 * plus answer, then pairs of follow-up and answer. An answer may hold a CommentBean. All nested
 * types are Serializable field holders without logic, and only CommentBean has a field that
 * callers can change after the data arrives.
 */
package com.ixleria.android.dayi.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class QuestionDetailResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Only stored here; nothing in this class ties it to the size of askList or to any answer
         * flag.
         */
        private boolean canAsk;
        private QuestionBean question;
        /**
         * The same AnswerBean type is used here and inside each AskListBean, so a change to its
         * fields affects both places.
         */
        private AnswerBean answer;
        /**
         * Null until set; the getter returns this list itself, so changes made through it change
         * this object.
         */
        private List<AskListBean> askList;

        public boolean isCanAsk() {
            return canAsk;
        }

        public void setCanAsk(boolean canAsk) {
            this.canAsk = canAsk;
        }

        public QuestionBean getQuestion() {
            return question;
        }

        public void setQuestion(QuestionBean question) {
            this.question = question;
        }

        public AnswerBean getAnswer() {
            return answer;
        }

        public void setAnswer(AnswerBean answer) {
            this.answer = answer;
        }

        public List<AskListBean> getAskList() {
            return askList;
        }

        public void setAskList(List<AskListBean> askList) {
            this.askList = askList;
        }

        public static class QuestionBean implements Serializable {
            /**
             * A String, unlike the long id of the list model's QuestionListBean.
             */
            private String id;
            private String content;
            private String createTime;
            /**
             * One string for all images, not a list; any splitting into separate addresses is left
             * to the caller.
             */
            private String imgUrls;
            /**
             * Kept apart from imgUrls; nothing here keeps the flag consistent with whether imgUrls
             * is empty.
             */
            private boolean imglabel;
            /**
             * Two separate answer flags, which the class does not keep in step with each other or
             * with a non-null answer.
             */
            private boolean questionIsAnswer;
            private boolean teacherIsAnswer;
            /**
             * A numeric type code. Along with beginTime, videoLength and videoName it is stored as
             * given, and nothing checks that the video fields are set for any particular type.
             */
            private int type;
            private String beginTime;
            private String videoLength;
            private String videoName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getImgUrls() {
                return imgUrls;
            }

            public void setImgUrls(String imgUrls) {
                this.imgUrls = imgUrls;
            }

            public boolean isImglabel() {
                return imglabel;
            }

            public void setImglabel(boolean imglabel) {
                this.imglabel = imglabel;
            }

            public boolean isQuestionIsAnswer() {
                return questionIsAnswer;
            }

            public void setQuestionIsAnswer(boolean questionIsAnswer) {
                this.questionIsAnswer = questionIsAnswer;
            }

            public boolean isTeacherIsAnswer() {
                return teacherIsAnswer;
            }

            public void setTeacherIsAnswer(boolean teacherIsAnswer) {
                this.teacherIsAnswer = teacherIsAnswer;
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
        }

        public static class AnswerBean implements Serializable {
            private String id;
            private String content;
            private String createTime;
            private String imgUrls;
            private boolean imglabel;
            /**
             * May be null, so code reading getComment() must allow for an answer with no comment.
             */
            private CommentBean comment;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getImgUrls() {
                return imgUrls;
            }

            public void setImgUrls(String imgUrls) {
                this.imgUrls = imgUrls;
            }

            public boolean isImglabel() {
                return imglabel;
            }

            public void setImglabel(boolean imglabel) {
                this.imglabel = imglabel;
            }

            public CommentBean getComment() {
                return comment;
            }

            public void setComment(CommentBean comment) {
                this.comment = comment;
            }
        }

        /** The student's rating of an answer; open says whether its text is unfolded on screen. */
        public static class CommentBean implements Serializable {
            private String content;
            /**
             * A float with no range enforced here.
             */
            private float score;
            /**
             * The only field here with a setter: content and score can be read but not changed
             * through this class, while open can be flipped by callers at any time.
             */
            private boolean open;

            public String getContent() {
                return content;
            }

            public float getScore() {
                return score;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        public static class AskListBean implements Serializable {
            private String id;
            private String content;
            private String createTime;
            private String imgUrls;
            private boolean imglabel;
            /**
             * Kept separately from answer below, which may be null or not whatever this flag says.
             */
            private boolean questionIsAnswer;
            /**
             * The follow-up's own answer, of the same type as the main answer, so it can carry its
             * own comment.
             */
            private AnswerBean answer;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getImgUrls() {
                return imgUrls;
            }

            public void setImgUrls(String imgUrls) {
                this.imgUrls = imgUrls;
            }

            public boolean isImglabel() {
                return imglabel;
            }

            public void setImglabel(boolean imglabel) {
                this.imglabel = imglabel;
            }

            public boolean isQuestionIsAnswer() {
                return questionIsAnswer;
            }

            public void setQuestionIsAnswer(boolean questionIsAnswer) {
                this.questionIsAnswer = questionIsAnswer;
            }

            public AnswerBean getAnswer() {
                return answer;
            }

            public void setAnswer(AnswerBean answer) {
                this.answer = answer;
            }
        }
    }
}
