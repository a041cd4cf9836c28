/*
 * Response model whose obj is a list of ObjBean records, one per live lesson. Unlike the read-only
 * beans, ObjBean has setters for most fields, so a record can be built or adjusted in code as well
 * as read. Exactly seven fields have only getters: courseId, productName, liveTeacherNames,
 * groupType, nodeId, member and elective. Setters change the record in place, so any list holding
 * the bean sees the change.
 */
package com.ixleria.android.course.live.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;
import java.util.List;

/**
 * The lives of the calendar (…/my/live/calendar): one ObjBean per live lesson.
 */
public class LiveCalendarResponse extends BaseResponseMode {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private int id;
        /**
         * courseId, userProductId and nodeId are longs, while id, productId and liveGroupId are
         * ints. Mixing them means converting between the two sizes.
         */
        private long courseId;
        private long userProductId;
        /**
         * Three separate times are kept, an actual end apart from the scheduled end. Nothing here
         * orders them or fills actualEndTime from endTime.
         */
        private long startTime;
        private long endTime;
        private long actualEndTime;
        private int productId;
        /**
         * seasonId and liveSeasonId are two separate ints, and neither setter updates the other.
         */
        private int seasonId;
        private int productLine;
        /**
         * orderNo and the name strings stay null until filled or set.
         */
        private String orderNo;
        private String name;
        private String productName;
        private String liveTeacherNames;
        private int liveGroupId;
        private int consumerType;
        /**
         * status, liveType, livePlatform, groupType, consumerType and courseType are raw int codes
         * with no meaning fixed in this class.
         */
        private int status;
        private int liveType;
        private int livePlatform;
        private int groupType;
        private long nodeId;
        /**
         * The three flags default to false when unset. Of the three, only supportReplay has a
         * setter.
         */
        private boolean member;
        private boolean elective;
        private boolean supportReplay;
        private int liveSeasonId;
        private long learningSubjectId;
        private int courseType;

        public int getId() {
            return id;
        }

        public long getCourseId() {
            return courseId;
        }

        public long getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(long userProductId) {
            this.userProductId = userProductId;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getActualEndTime() {
            return actualEndTime;
        }

        public int getProductId() {
            return productId;
        }

        /**
         * Takes an int, so a long product id from elsewhere must be cast. The cast keeps only the
         * low 32 bits, so a value of 4294967297L becomes 1.
         */
        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getSeasonId() {
            return seasonId;
        }

        public void setSeasonId(int seasonId) {
            this.seasonId = seasonId;
        }

        public int getProductLine() {
            return productLine;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getName() {
            return name;
        }

        public String getProductName() {
            return productName;
        }

        public String getLiveTeacherNames() {
            return liveTeacherNames;
        }

        public int getLiveGroupId() {
            return liveGroupId;
        }

        public int getConsumerType() {
            return consumerType;
        }

        public int getStatus() {
            return status;
        }

        public int getLiveType() {
            return liveType;
        }

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public int getLivePlatform() {
            return livePlatform;
        }

        public int getGroupType() {
            return groupType;
        }

        public long getNodeId() {
            return nodeId;
        }

        public boolean isMember() {
            return member;
        }

        public boolean isElective() {
            return elective;
        }

        public boolean isSupportReplay() {
            return supportReplay;
        }
        public void setConsumerType(int consumerType) {
            this.consumerType = consumerType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLiveGroupId(int liveGroupId) {
            this.liveGroupId = liveGroupId;
        }

        public void setProductLine(int productLine) {
            this.productLine = productLine;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setLivePlatform(int livePlatform) {
            this.livePlatform = livePlatform;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setActualEndTime(long actualEndTime) {
            this.actualEndTime = actualEndTime;
        }

        public void setSupportReplay(boolean supportReplay) {
            this.supportReplay = supportReplay;
        }

        public int getLiveSeasonId() {
            return liveSeasonId;
        }

        public void setLiveSeasonId(int liveSeasonId) {
            this.liveSeasonId = liveSeasonId;
        }

        public long getLearningSubjectId() {
            return learningSubjectId;
        }

        public void setLearningSubjectId(long learningSubjectId) {
            // Stores a long, unlike the int season and group ids beside it.
            this.learningSubjectId = learningSubjectId;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }
    }
}
