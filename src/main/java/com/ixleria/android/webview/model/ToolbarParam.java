package com.ixleria.android.webview.model;

/**
 * The title bar an H5 page asks for: title, back button and an optional right-hand link.
 */
public class ToolbarParam {
    private String title;
    private String slideTitle;
    private String slideUrl;
    private boolean showBack;

    public String getTitle() {
        return title;
    }

    public String getSlideTitle() {
        return slideTitle;
    }

    public String getSlideUrl() {
        return slideUrl;
    }

    public boolean isShowBack() {
        return showBack;
    }
}
