/*
 * Serializable holder for one handout to download, so it can be put into an Intent extra whole.
 */
package com.dramevel.koo_main.bean;

import java.io.Serializable;

/**
 * A room handout the user asked to download, sent to the host app in the filesDownClickReceiver
 * broadcast (type 1: replay).
 */
public class FileDownBean implements Serializable {
    /**
     * id and type are longs, unlike the String ids of TeachMaterialsBean, so values must be
     * converted when copied over.
     */
    private long id;
    private String name;
    private String ext;
    private String url;
    private long size;
    private long type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
