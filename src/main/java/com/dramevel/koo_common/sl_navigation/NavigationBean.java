package com.dramevel.koo_common.sl_navigation;

/**
 * One level of the navigation bar: its title.
 */
public class NavigationBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
