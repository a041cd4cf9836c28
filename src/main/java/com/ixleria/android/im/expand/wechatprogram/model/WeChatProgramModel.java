/*
 * Content of a mini-program chat message: title, text, program id and program URL as plain
 * strings. WeChatProgramAttachment binds its JSON content to this type, which fills the fields
 * through the setters.
 */
package com.ixleria.android.im.expand.wechatprogram.model;

import java.io.Serializable;

public class WeChatProgramModel implements Serializable {
    private String title;
    private String content;
    private String programId;
    private String programUrl;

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

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramUrl() {
        return programUrl;
    }

    public void setProgramUrl(String programUrl) {
        this.programUrl = programUrl;
    }
}
