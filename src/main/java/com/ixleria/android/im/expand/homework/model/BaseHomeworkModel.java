package com.ixleria.android.im.expand.homework.model;

import java.io.Serializable;

/**
 * 作业消息的公共内容
 */
public class BaseHomeworkModel implements Serializable {
    private String homeworkId;
    private String title;
    private String content;
    private String classId;

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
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

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
