/*
 * Image block value kept as the view tag. Width and height are fixed at creation; url changes only
 * inside the package, when an upload result replaces the local path.
 */
package com.ixleria.xrichtext;

import java.io.Serializable;

/**
 * 富文本中的一张图片：地址与原始宽高（未知为 0）
 */
public class ImageEntity implements Serializable {
    private String url;
    private final int width;
    private final int height;

    public ImageEntity(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
