/*
 * Carries the text and picture addresses of a question to publish. Both are plain fields with no
 * checks, picUrls stays null until set, and implementing Serializable lets the object be written
 * whole.
 */
package com.ixleria.android.dayi.model;

import java.io.Serializable;
import java.util.List;

public class PublishQuestionBean implements Serializable {
    private String content;
    private List<String> picUrls;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }
}
