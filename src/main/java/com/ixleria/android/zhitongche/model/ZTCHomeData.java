/*
 * Model of a home response for one month of a plan. It holds the year and month, a page address
 * for the month plan, three flags about the months around it, and the list of weeks in that month.
 * Each week carries its number, its start and end both as text and as a long, a day count, and
 * whether it is the current week. All values are read-only through getters, and the nested beans
 * are Serializable.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class ZTCHomeData extends BaseResponseMode {
    private DataBean obj;

    public DataBean getObj() {
        return obj;
    }

    public static class DataBean implements Serializable {
        private int year;
        private int month;
        private String monthPlanUrl;
        /**
         * hasNextMonth and hasLastMonth are separate flags; the bean doesn't derive one from the
         * other, or from year and month.
         */
        private boolean hasNextMonth;
        private boolean hasLastMonth;
        private boolean currentNextMonth;
        private List<WeekListBean> weekList;

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public String getMonthPlanUrl() {
            return monthPlanUrl;
        }

        public boolean isHasNextMonth() {
            return hasNextMonth;
        }

        public boolean isHasLastMonth() {
            return hasLastMonth;
        }

        public boolean isCurrentNextMonth() {
            return currentNextMonth;
        }

        public List<WeekListBean> getWeekList() {
            return weekList;
        }

        public static class WeekListBean implements Serializable {
            private int number;
            private String beginDateStr;
            private String endDateStr;
            /**
             * Plain long values kept beside beginDateStr and endDateStr; nothing here keeps the
             * two forms in step.
             */
            private long beginDate;
            private long endDate;
            private int dateSize;
            private boolean currentWeek;

            public int getNumber() {
                return number;
            }

            public String getBeginDateStr() {
                return beginDateStr;
            }

            public String getEndDateStr() {
                return endDateStr;
            }

            public long getBeginDate() {
                return beginDate;
            }

            public long getEndDate() {
                return endDate;
            }

            public int getDateSize() {
                return dateSize;
            }

            public boolean isCurrentWeek() {
                return currentWeek;
            }
        }
    }
}
