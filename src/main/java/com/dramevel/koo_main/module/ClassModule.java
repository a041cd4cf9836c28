/*
 * Mutable holder for the joined class: nine String fields and the int markerType. Each has a plain
 * getter and setter that store and return the value unchanged, with no checks. The Strings start
 * as null and markerType as 0 until they are set.
 */
package com.dramevel.koo_main.module;

/**
 * The class the user joins, from RoomParams: decoded class id, key, user and web ids, names, types and the encryption key sent to the room servers.
 */
public class ClassModule {
    private String classId;
    private String classKey;
    /**
     * Stored exactly as given, so any format the room servers expect must already be applied by
     * the caller.
     */
    private String encryKey;
    private String webId;
    private String userName;
    private String nickName;
    private String userType;
    /**
     * The time stamp is kept as text, so callers compare or parse it themselves.
     */
    private String timeStamp;
    private String webType;
    /**
     * The only numeric field; it reads 0 until setMarkerType is called.
     */
    private int markerType;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassKey() {
        return classKey;
    }

    public void setClassKey(String classKey) {
        this.classKey = classKey;
    }

    public String getEncryKey() {
        return encryKey;
    }

    public void setEncryKey(String encryKey) {
        this.encryKey = encryKey;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getWebType() {
        return webType;
    }

    public void setWebType(String webType) {
        this.webType = webType;
    }

    public int getMarkerType() {
        return markerType;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }
}
