/*
 * Holds a response whose payload is one ObjBean, which pairs a user id with a NearestLiveBean
 * describing a single live session. The types only store values: setters assign fields and getters
 * return them. The two exceptions are getLiveName, which turns null into an empty string, and
 * liveType, which starts at 1. Printing the outer response calls each nested toString in turn, so
 * one string shows the whole tree.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

public class RecentlyLiveResponse extends BaseResponseMode {
    /**
     * Null until setObj runs; getObj then returns null and toString prints obj=null.
     */
    private ObjBean obj;

    @Override
    public String toString() {
        // String concatenation calls ObjBean.toString, which calls NearestLiveBean.toString, so
        // the result nests three levels of braces, e.g.
        // RecentlyLiveResponse{obj=ObjBean{nearestLive=NearestLiveBean{...}, userId=0}}.
        return "RecentlyLiveResponse{" +
                "obj=" + obj +
                '}';
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        /**
         * May stay null; then getNearestLive returns null and the printed form shows
         * nearestLive=null.
         */
        private NearestLiveBean nearestLive;
        /**
         * Primitive int, so it reads 0 when never set rather than null.
         */
        private int userId;

        @Override
        public String toString() {
            return "ObjBean{" +
                    "nearestLive=" + nearestLive +
                    ", userId=" + userId +
                    '}';
        }

        public NearestLiveBean getNearestLive() {
            return nearestLive;
        }

        public void setNearestLive(NearestLiveBean nearestLive) {
            this.nearestLive = nearestLive;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Plain holder for one live session's fields. Primitive fields start at 0 or false and
         * String fields at null, with liveType the only field given another starting value.
         */
        public static class NearestLiveBean {
            private int consumerType;
            /**
             * endTime and startTime are long, unlike the int id fields, so they can hold values
             * past the int range; no conversion happens on get or set.
             */
            private long endTime;
            private int groupType;
            /**
             * Kept as an int rather than a boolean; getIsFree returns the raw number with no
             * mapping.
             */
            private int isFree;
            private int lType;
            private int liveGroupId;
            private int liveId;
            private String liveName;
            private int liveSeasonCode;
            private int liveSeasonId;
            private String orderNo;
            private int productId;
            private int seasonId;
            private long startTime;
            private int status;
            private int subjectId;
            private int productLine;
            private boolean supportReplay;
            private String teacherImg;
            private String teacherName;
            /**
             * Held as a long while productId is an int; the two are stored independently and
             * nothing here relates them.
             */
            private long userProductId;
            private int livePlatform;
            /**
             * Starts at 1, so a bean whose liveType is never set reports 1 from getLiveType and
             * liveType=1 in toString, while every other int field reads 0.
             */
            private int liveType = 1;
            /**
             * The accessors for this field are isMember and setMember, so the setter name drops
             * the is prefix that the field name carries.
             */
            private boolean isMember ;
            private String productName;
            private boolean elective;

            @Override
            public String toString() {
                // String fields are wrapped in single quotes and numbers and booleans are not; a
                // null String prints as 'null' inside the quotes. liveName is printed from the raw
                // field here, not the empty string its getter gives.
                return "NearestLiveBean{" +
                        "consumerType=" + consumerType +
                        ", endTime=" + endTime +
                        ", groupType=" + groupType +
                        ", isFree=" + isFree +
                        ", lType=" + lType +
                        ", liveGroupId=" + liveGroupId +
                        ", liveId=" + liveId +
                        ", liveName='" + liveName + '\'' +
                        ", liveSeasonCode=" + liveSeasonCode +
                        ", liveSeasonId=" + liveSeasonId +
                        ", orderNo='" + orderNo + '\'' +
                        ", productId=" + productId +
                        ", seasonId=" + seasonId +
                        ", startTime=" + startTime +
                        ", status=" + status +
                        ", subjectId=" + subjectId +
                        ", productLine=" + productLine +
                        ", supportReplay=" + supportReplay +
                        ", teacherImg='" + teacherImg + '\'' +
                        ", teacherName='" + teacherName + '\'' +
                        ", userProductId=" + userProductId +
                        ", livePlatform=" + livePlatform +
                        ", liveType=" + liveType +
                        ", isMember=" + isMember +
                        ", productName='" + productName + '\'' +
                        ", elective=" + elective +
                        '}';
            }

            public boolean isMember() {
                return isMember;
            }

            public void setMember(boolean member) {
                isMember = member;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public boolean isElective() {
                return elective;
            }

            public void setElective(boolean elective) {
                this.elective = elective;
            }

            public int getConsumerType() {
                return consumerType;
            }

            public void setConsumerType(int consumerType) {
                this.consumerType = consumerType;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public int getGroupType() {
                return groupType;
            }

            public void setGroupType(int groupType) {
                this.groupType = groupType;
            }

            public int getIsFree() {
                return isFree;
            }

            public void setIsFree(int isFree) {
                this.isFree = isFree;
            }

            public int getLType() {
                return lType;
            }

            public void setLType(int lType) {
                this.lType = lType;
            }

            public int getLiveGroupId() {
                return liveGroupId;
            }

            public void setLiveGroupId(int liveGroupId) {
                this.liveGroupId = liveGroupId;
            }

            public int getLiveId() {
                return liveId;
            }

            public void setLiveId(int liveId) {
                this.liveId = liveId;
            }

            public String getLiveName() {
                // Only this getter maps null to an empty string; getOrderNo, getTeacherImg,
                // getTeacherName and getProductName return null as stored. So a bean with no
                // liveName gives "" here but liveName='null' in toString.
                return liveName == null ? "" : liveName;
            }

            public void setLiveName(String liveName) {
                this.liveName = liveName;
            }

            public int getLiveSeasonCode() {
                return liveSeasonCode;
            }

            public void setLiveSeasonCode(int liveSeasonCode) {
                this.liveSeasonCode = liveSeasonCode;
            }

            public int getLiveSeasonId() {
                return liveSeasonId;
            }

            public void setLiveSeasonId(int liveSeasonId) {
                this.liveSeasonId = liveSeasonId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public int getSeasonId() {
                return seasonId;
            }

            public void setSeasonId(int seasonId) {
                this.seasonId = seasonId;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public boolean isSupportReplay() {
                return supportReplay;
            }

            public void setSupportReplay(boolean supportReplay) {
                this.supportReplay = supportReplay;
            }

            public String getTeacherImg() {
                return teacherImg;
            }

            public void setTeacherImg(String teacherImg) {
                this.teacherImg = teacherImg;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public int getProductLine() {
                return productLine;
            }

            public void setProductLine(int productLine) {
                this.productLine = productLine;
            }

            public long getUserProductId() {
                return userProductId;
            }

            public void setUserProductId(long userProductId) {
                this.userProductId = userProductId;
            }

            public int getLivePlatform() {
                return livePlatform;
            }

            public void setLivePlatform(int livePlatform) {
                this.livePlatform = livePlatform;
            }

            public int getLiveType() {
                return liveType;
            }

            /**
             * Replaces the starting value of 1 with whatever is passed, including 0.
             */
            public void setLiveType(int liveType) {
                this.liveType = liveType;
            }
        }
    }
}
