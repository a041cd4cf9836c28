/*
 * Holds a lesson's best word and sentence scores together with a product id and order number; it
 * has only setters, so it is filled field by field and offers no getters.
 */
package com.ixleria.android.kouyu.spoken.model;

public class UploadMaxScore {
    private long productId;
    private String orderNo;
    private int lessonId;
    private int wordMaxScore;
    private int sentenceMaxScore;

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setWordMaxScore(int wordMaxScore) {
        this.wordMaxScore = wordMaxScore;
    }

    public void setSentenceMaxScore(int sentenceMaxScore) {
        this.sentenceMaxScore = sentenceMaxScore;
    }
}
