/*
 * Serializable holder for a question notice: an int notice type, a long product id, and a content
 * bean that nests the question parameters one level deeper. Callers reach the question id through
 * getImNoticeContent().getQaParms().getQuestionId(), and each step in that chain may return null
 * if it was never set.
 */
package com.ixleria.android.im.expand.notify.model;

import java.io.Serializable;

public class QuestionCustomExtension implements Serializable {
    private ImNoticeContentBean imNoticeContent;
    private int imNoticeType;
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private long productId;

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

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * A separate type from the content bean of the same name in LiveCustomExtension, with
     * different fields, so the two do not convert into each other.
     */
    public static class ImNoticeContentBean implements Serializable {
        private String noticeContent;
        private String noticeTime;
        private QaParmsBean qaParms;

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

        public QaParmsBean getQaParms() {
            return qaParms;
        }

        public void setQaParms(QaParmsBean qaParms) {
            this.qaParms = qaParms;
        }

        public static class QaParmsBean implements Serializable {
            /**
             * Kept as a String, unlike the long productId, so no numeric conversion happens here.
             */
            private String questionId;

            public String getQuestionId() {
                return questionId;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }
        }
    }
}
