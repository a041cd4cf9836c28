/*
 * Serializable bean holding a homework's id, title, content and class id, with plain accessors.
 * homeworkId is an int and classId a long, the same types HomeworkParmsBean uses. Unset numbers
 * read as 0.
 */
package com.ixleria.android.im.expand.homework.model;

import java.io.Serializable;

/**
 * 作业消息的公共内容
 */
public class BaseHomeworkModel implements Serializable {
    private int homeworkId;
    private String title;
    private String content;
    private long classId;

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }
}
