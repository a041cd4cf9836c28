/*
 * Serializable bean with plain getters and setters and no logic. The five-argument constructor
 * fills id, url, fileName, length and finished, and leaves every other field at its default, null
 * or 0. Nothing here relates finished to length or start to end, and params and paramsMap are set
 * separately, with neither derived from the other. Any instance is only as serializable as the
 * objects placed in its fields.
 */
package com.minevan.download.entites;

import java.io.Serializable;
import java.util.Map;

/**
 * One file of a classroom replay: where it comes from, where it goes, and how much is done.
 */
public class FileInfo implements Serializable {
    private int id;
    private String url;
    private String fileName;
    private long length;
    private long finished;
    private String classId;
    private String dirName;
    private int downType;
    private int fileType;
    private String params;
    /**
     * Serialization succeeds only if the map stored here is itself serializable, since the field
     * is declared as the Map interface.
     */
    private Map<String, String> paramsMap;
    private String sign;
    private long start;
    private long end;

    public FileInfo() {
    }

    /**
     * The remaining fields, including classId, dirName and the two type codes, stay at their
     * defaults until their setters run.
     */
    public FileInfo(int id, String url, String fileName, long length, long finished) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    /**
     * Any value is stored as given; no bound against length is applied.
     */
    public void setFinished(long finished) {
        this.finished = finished;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Stored as given, with no check against start.
     */
    public void setEnd(long end) {
        this.end = end;
    }
}
