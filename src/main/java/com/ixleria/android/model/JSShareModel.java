/*
 * Holds a share request from an H5 page, with a getter and a setter for each of its eight fields,
 * so it can be filled one field at a time. isMiniProgram and showShareIcon are int flags whose
 * values are not interpreted here. Nothing checks which fields are filled, so a caller must read
 * the ones it needs and treat the rest as possibly null or 0.
 */
package com.ixleria.android.model;

/**
 * A share request from an H5 page over the JS bridge: the page to share and its text, or a base64
 * image with the channel to share it to.
 */
public class JSShareModel {
    private String url;
    private String content;
    private int isMiniProgram;
    /**
     * Holds the image as base64 text inside a String, so a large image makes this object, and any
     * JSON made from it, large too.
     */
    private String image;
    private String type;
    private int showShareIcon;
    private String userName;
    private String path;

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public int getIsMiniProgram() {
        return isMiniProgram;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public int getShowShareIcon() {
        return showShareIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsMiniProgram(int isMiniProgram) {
        this.isMiniProgram = isMiniProgram;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShowShareIcon(int showShareIcon) {
        this.showShareIcon = showShareIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
