/*
 * Serializable attachment value with plain accessors. The read-only view tags each file block with
 * it, shows its name, and matches its url to mark a finished download.
 */
package com.ixleria.xrichtext;

import java.io.Serializable;

/**
 * 富文本中的一个附件：地址、文件名、扩展名、大小（字节）
 */
public class FileEntity implements Serializable {
    private String url;
    private String name;
    private String ext;
    private long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
