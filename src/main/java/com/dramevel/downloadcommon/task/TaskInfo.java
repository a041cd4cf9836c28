/*
 * Mutable record of one download, holding its id, name, URL, path, total and loaded sizes and an
 * md5 string, with a getter and setter for each field. The sizes are stored as boxed Long but
 * returned as primitive long.
 */
package com.dramevel.downloadcommon.task;

public class TaskInfo {
    private Long id;
    private String name;
    private String url;
    private String path;
    /**
     * The sizes are boxed so they can be unset (null), as they are after the no-argument
     * constructor.
     */
    private Long totalSize;
    private Long loadedSize;
    private String md5;

    public TaskInfo(Long id, String name, String url, String path, Long totalSize, Long loadedSize, String md5) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.path = path;
        this.totalSize = totalSize;
        this.loadedSize = loadedSize;
        this.md5 = md5;
    }

    /**
     * Leaves every field null, so each size setter must be called before its getter.
     */
    public TaskInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Unboxing throws NullPointerException while totalSize is null.
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Throws NullPointerException while loadedSize is null, in the same way as getTotalSize.
     */
    public long getLoadedSize() {
        return loadedSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public void setLoadedSize(Long loadedSize) {
        this.loadedSize = loadedSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
