/*
 * Builds a live-session entry on top of LiveCalendarResponse.ObjBean from a fluent Builder.
 * Callers chain Builder setters, several of which accept either numbers or numeric strings, then
 * call build. The LiveBean constructor copies every builder field through the inherited setters.
 * Unset fields fall back to Java defaults, except liveType, which starts at 1.
 */
package com.ixleria.android.view.liveview.model;

import android.text.TextUtils;

import com.ixleria.android.course.live.model.LiveCalendarResponse;

public class LiveBean extends LiveCalendarResponse.ObjBean {

    /**
     * Requires builder.id to hold a decimal integer string. Integer.parseInt throws
     * NumberFormatException when id was never set (null) or is not numeric, e.g. "42" becomes 42
     * but "abc" fails.
     */
    public LiveBean(Builder builder) {
        this.setConsumerType(builder.consumerType);
        this.setId(Integer.parseInt(builder.id));
        this.setLiveGroupId(builder.liveGroupId);
        this.setLiveSeasonId(builder.liveSeasonId);
        this.setUserProductId(builder.userProductId);
        this.setOrderNo(builder.orderNo);
        this.setProductId(builder.productId);
        this.setProductLine(builder.productLine);
        this.setName(builder.name);
        this.setStatus(builder.status);
        this.setLivePlatform(builder.livePlatform);
        this.setLiveType(builder.liveType);
        this.setStartTime(builder.startTime);
        this.setEndTime(builder.endTime);
        this.setActualEndTime(builder.actualEndTime);
        this.setSupportReplay(builder.supportReplay);
        this.setLearningSubjectId(builder.learningSubjectId);
        this.setCourseType(builder.courseType);
    }

    /**
     * Each setter returns the same Builder so calls can be chained; a later call overwrites an
     * earlier one.
     */
    public static class Builder {
        private int consumerType;
        /**
         * Kept as a String so both id overloads can feed it; it is parsed only in the LiveBean
         * constructor.
         */
        private String id;
        private int liveGroupId;
        private int liveSeasonId;
        private long userProductId;
        private String orderNo;
        private int productId;
        private int productLine;
        private String name;
        private int status;
        private int livePlatform;
        /**
         * Defaults to 1, unlike the other numeric fields, which start at 0.
         */
        private int liveType = 1;
        private long startTime;
        private long endTime;
        private long actualEndTime;
        private boolean supportReplay;
        private long learningSubjectId = 0;
        private int courseType = 0;

        /**
         * Null or empty text leaves the current value (0 unless set before). Other text goes
         * through Integer.parseInt, which throws NumberFormatException on non-numeric input; e.g.
         * "3" sets 3.
         */
        public Builder consumerType(String consumerType) {
            if (!TextUtils.isEmpty(consumerType) && !"".equals(consumerType)) {
                this.consumerType = Integer.parseInt(consumerType);
            }
            return this;
        }

        public Builder consumerType(int consumerType) {
            this.consumerType = consumerType;
            return this;
        }

        public Builder endTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Stored as text, e.g. 42 becomes "42", and parsed back to 42 in the constructor.
         */
        public Builder id(int id) {
            this.id = String.valueOf(id);
            return this;
        }

        /**
         * Same rule as the String consumerType: empty input keeps the old value, and other text
         * must parse as an int.
         */
        public Builder liveGroupId(String liveGroupId) {
            if (!TextUtils.isEmpty(liveGroupId) && !"".equals(liveGroupId)) {
                this.liveGroupId = Integer.parseInt(liveGroupId);
            }
            return this;
        }

        public Builder liveGroupId(int liveGroupId) {
            this.liveGroupId = liveGroupId;
            return this;
        }

        public Builder liveSeasonId(int liveSeasonId) {
            this.liveSeasonId = liveSeasonId;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder orderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder productId(int productId) {
            this.productId = productId;
            return this;
        }

        public Builder userProductId(long userProductId) {
            this.userProductId = userProductId;
            return this;
        }

        public Builder productLine(int productLine) {
            this.productLine = productLine;
            return this;
        }

        public Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder actualEndTime(long actualEndTime) {
            this.actualEndTime = actualEndTime;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder supportReplay(boolean supportReplay) {
            this.supportReplay = supportReplay;
            return this;
        }

        /**
         * Same rule again: null or empty text is ignored, and other text must parse as an int.
         */
        public Builder livePlatform(String livePlatform) {
            if (!TextUtils.isEmpty(livePlatform) && !"".equals(livePlatform)) {
                this.livePlatform = Integer.parseInt(livePlatform);
            }
            return this;
        }

        public Builder livePlatform(int livePlatform) {
            this.livePlatform = livePlatform;
            return this;
        }

        public Builder liveType(int liveType) {
            this.liveType = liveType;
            return this;
        }

        public Builder learningSubjectId(long learningSubjectId) {
            this.learningSubjectId = learningSubjectId;
            return this;
        }

        public Builder courseType(int courseType) {
            this.courseType = courseType;
            return this;
        }

        /**
         * Each call creates a new LiveBean from the builder's current state, so one builder can
         * produce several instances.
         */
        public LiveBean build() {
            LiveBean live = new LiveBean(this);
            return live;
        }


    }
}
