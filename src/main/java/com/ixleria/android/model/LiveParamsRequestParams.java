/*
 * Stores saved live-lesson request parameters as one row: a nullable Long id, the user id, the
 * live id, the parameters as a JSON string and a sep string. Every field has a setter. The three
 * constructors cover an empty row, a fully given row and one with only user, live and parameters.
 */
package com.ixleria.android.model;

/**
 * Saved request parameters of a live lesson, per user and live.
 */
public class LiveParamsRequestParams {

    /**
     * A Long rather than a long, so a row without an assigned id can carry null.
     */
    private Long id;
    private String userId;
    private int liveId;
    private String mapJson;
    private String sep;

    public LiveParamsRequestParams() {
    }

    public LiveParamsRequestParams(Long id, String userId, int liveId, String mapJson, String sep) {
        this.id = id;
        this.userId = userId;
        this.liveId = liveId;
        this.mapJson = mapJson;
        this.sep = sep;
    }

    /**
     * Leaves id and sep null; only the full constructor or the setters fill them.
     */
    public LiveParamsRequestParams(String userId, int liveId, String mapJson) {
        this.userId = userId;
        this.liveId = liveId;
        this.mapJson = mapJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getMapJson() {
        return mapJson;
    }

    public void setMapJson(String mapJson) {
        this.mapJson = mapJson;
    }

    public String getSep() {
        return sep;
    }

    public void setSep(String sep) {
        this.sep = sep;
    }
}
