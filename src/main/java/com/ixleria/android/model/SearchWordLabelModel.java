package com.ixleria.android.model;

/**
 * A search label: a hot word or a past search. Type 2 opens its url; other types search the name.
 */
public class SearchWordLabelModel {
    private String name;
    private int type;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
