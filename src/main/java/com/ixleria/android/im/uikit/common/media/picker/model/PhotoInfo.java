/*
 * Serializable record for one picker entry: a drawable id used when there is no file path, the
 * file path and byte size, and a chosen flag that the picker toggles.
 */
package com.ixleria.android.im.uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class PhotoInfo implements Serializable {
    private int imageId;
    private String absolutePath;
    private long size;
    /**
     * Selection state is kept on the entry itself, so it travels with the object when the list is
     * serialized.
     */
    private boolean choose;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
