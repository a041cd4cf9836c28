/*
 * A plain data holder for one exam attempt: a timestamp plus parallel lists of answers and
 * questions. Question and Answer are static nested value classes with fields and accessors only.
 * Nothing here checks values, copies lists or links an answer to its question. Callers fill and
 * read the record through setters and getters. The timestamp has a setter but no getter in this
 * class.
 */
package com.dramevel.koo_common.exam_webview.model;

import java.util.List;

public class ExamRecord {

    //时间
    private long timestamp;
    //答案
    private List<Answer> answers;
    //题目
    private List<Question> questions;


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getAnswers.
     */
    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }


    /**
     * One exam question: a number, a title, a score as a double so fractional marks fit, an
     * integer type code and a hint text.
     */
    public static class Question {

        private int number;
        private String title;
        private double score;
        private int type;
        private String hint;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }

    /**
     * One answer entry: an integer index, its text and a key string; none is validated.
     */
    public static class Answer {

        private int index;
        private String text;
        private String key;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
