/*
 * Gson model of one week's page in the home pager, which also acts as a render provider: getRender
 * supplies the renderer that draws it. The obj payload carries week counters, flags, time strings
 * and rank plus a nested live entry, while public top-level fields carry product and order
 * identifiers. The cache serializes the whole object with Gson per week, so all these fields,
 * including the public ones, are stored and restored together.
 */
package com.ixleria.android.chuguobj.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.chuguobj.home.ChuGuoBJPagerRender;
import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.pager.RenderProvider;

import java.io.Serializable;

public class ChuGuoBJPagerResponse extends BaseResponseMode implements RenderProvider,Serializable {

    /**
     * Week payload; null if the JSON lacks obj.
     */
    private DataBean obj;
    /**
     * These public fields sit beside obj at the top level, so Gson fills them from top-level JSON
     * keys, not from inside obj, and callers may also set them directly.
     */
    public long productId;
    public String productName;
    public long productLine;
    public long userProductId;
    public long seasonId;
    public long courseID;
    public String orderNo;

    public DataBean getObj() {
        return obj;
    }

    public void setObj(DataBean obj) {
        this.obj = obj;
    }


    /**
     * Creates a new ChuGuoBJPagerRender on every call; nothing is kept, so each caller gets its
     * own renderer instance.
     */
    @Override
    public PageRenderer getRender() {
        return new ChuGuoBJPagerRender();
    }

    /**
     * Times here are strings, while LiveBean uses long values for the same-named times, so values
     * cannot be copied between the two without conversion.
     */
    public  static class DataBean {

        private int taskTotal; //总任务数
        private int weeks; //第几周
        private boolean isLastWeek;//是否为最后一周
        private boolean isFirstWeek;//是否为第一周
        private int completeTotal;//完成任务数目
        private int totalWeeks;//总周数
        private String startTime;//开始时间
        private String endTime;//结束时间
        private String actualEndTime;//实际结束时间
        private boolean currentWeek;//是否为当前周
        private int rank;//排名

        public int getTaskTotal() {
            return taskTotal;
        }

        public void setTaskTotal(int taskTotal) {
            this.taskTotal = taskTotal;
        }

        public int getWeeks() {
            return weeks;
        }

        public void setWeeks(int weeks) {
            this.weeks = weeks;
        }

        public boolean isLastWeek() {
            return isLastWeek;
        }

        public void setLastWeek(boolean lastWeek) {
            isLastWeek = lastWeek;
        }

        public boolean isFirstWeek() {
            return isFirstWeek;
        }

        public void setFirstWeek(boolean firstWeek) {
            isFirstWeek = firstWeek;
        }

        public int getCompleteTotal() {
            return completeTotal;
        }

        public void setCompleteTotal(int completeTotal) {
            this.completeTotal = completeTotal;
        }

        public int getTotalWeeks() {
            return totalWeeks;
        }

        public void setTotalWeeks(int totalWeeks) {
            this.totalWeeks = totalWeeks;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getActualEndTime() {
            return actualEndTime;
        }

        public void setActualEndTime(String actualEndTime) {
            this.actualEndTime = actualEndTime;
        }

        public boolean isCurrentWeek() {
            return currentWeek;
        }

        public void setCurrentWeek(boolean currentWeek) {
            this.currentWeek = currentWeek;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Declared after the accessors but part of the same JSON object; it holds a single live
         * entry, not a list, so the JSON value must be an object.
         */
        private ChuGuoBJPagerResponse.DataBean.LiveBean lives;


        public ChuGuoBJPagerResponse.DataBean.LiveBean getLives() {
            return lives;
        }

        public void setLives(ChuGuoBJPagerResponse.DataBean.LiveBean lives) {
            this.lives = lives;
        }

        /**
         * Gson fills this from the nested lives object; the three long time fields need numeric
         * JSON values.
         */
        public static class LiveBean {


            private long startTime;
            private long endTime;
            private String name;
            /**
             * Kept as the raw number from the JSON; no mapping to named states happens here.
             */
            private int liveStatus;
            private long actualEndTime;

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getLiveStatus() {
                return liveStatus;
            }

            public void setLiveStatus(int liveStatus) {
                this.liveStatus = liveStatus;
            }

            public long getActualEndTime() {
                return actualEndTime;
            }

            public void setActualEndTime(long actualEndTime) {
                this.actualEndTime = actualEndTime;
            }


        }

    }

}
