/*
 * Carries the parameters needed to open a live room, as a response wrapper whose obj holds a room
 * id, user identity, display details, provider fields, signing values and class, course and sub
 * ids. Both the wrapper and ObjEntity implement Serializable, so an instance can be passed whole
 * through Java serialization; every ObjEntity field is a primitive or a String, which keeps that
 * working.
 */
package com.ixleria.android.course.live.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;

public class LiveParam extends BaseResponseMode implements Serializable{

    /**
     * Created eagerly so getObj returns a usable object before any setObj call; only setObj(null)
     * makes it null.
     */
    private ObjEntity obj = new ObjEntity();

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    /**
     * Prints obj through the default Object toString, since ObjEntity does not override it, so the
     * output shows a class name and hash rather than the field values.
     */
    @Override
    public String toString() {
        return "LiveParam{" +
                "obj=" + obj +
                '}';
    }

    /**
     * Any field added here must itself be Serializable, or serializing the enclosing LiveParam
     * throws NotSerializableException.
     */
    public static class ObjEntity implements Serializable{
        /**
         * The only public field; it has no getter or setter and is read and written directly.
         */
        public String name;
        private String bjyRoomId;
        /**
         * Held as a long here, while LiveBean and the request params helper pass user ids as
         * String.
         */
        private long userId;
        private int bjyUserRole;
        private String displayName;
        private String userAvatar;
        private String sign;
        private int providerType;
        private String providerId;
        private String customer;
        private String p;
        private String exStr;
        /**
         * Starts as an empty string while every other String field starts null, so callers get a
         * non-null sep until setSep stores something else.
         */
        private String sep = "";
        private String account;

        private String domainPrefix;

        /**
         * classId, courseId and sid read as 0 until their setters are called.
         */
        private int classId;
        private int courseId;
        private int sid;
        //私密课 subcourse直播回放，包含了直播课和私密课
        private int liveSecondType;

        public String getDomainPrefix() {
            return domainPrefix;
        }

        public void setDomainPrefix(String domainPrefix) {
            this.domainPrefix = domainPrefix;
        }

        public String getBjyRoomId() {
            return bjyRoomId;
        }

        public void setBjyRoomId(String bjyRoomId) {
            this.bjyRoomId = bjyRoomId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getBjyUserRole() {
            return bjyUserRole;
        }

        public void setBjyUserRole(int bjyUserRole) {
            this.bjyUserRole = bjyUserRole;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getProviderType() {
            return providerType;
        }

        public void setProviderType(int providerType) {
            this.providerType = providerType;
        }

        public String getProviderId() {
            return providerId;
        }

        public void setProviderId(String providerId) {
            this.providerId = providerId;
        }

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getExStr() {
            return exStr;
        }

        public void setExStr(String exStr) {
            this.exStr = exStr;
        }

        public String getSep() {
            return sep;
        }

        public void setSep(String sep) {
            this.sep = sep;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getLiveSecondType() {
            return liveSecondType;
        }

        public void setLiveSecondType(int liveSecondType) {
            this.liveSecondType = liveSecondType;
        }
    }
}
