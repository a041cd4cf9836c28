/*
 * Holds the daily plan as three nested levels of plain holders, with getters, few setters and no
 * logic. The lesson class, ChildrenBean, adds public download and progress fields with defaults of
 * their own, which code writes directly, while the rest arrives as data. None of the nested
 * classes implements Serializable, so Java serialisation of a filled plan would throw.
 */
package com.ixleria.android.daylycourse.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.Attachment;

import java.util.List;

/**
 * The daily plan of the overseas-exam line: one ObjBean per day, its courses (ChildrenBeanX) and
 * their lessons (ChildrenBean).
 */
public class DaylyCourseModel extends BaseResponseMode {
    /**
     * Null until assigned; the getter returns this list itself.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String currDate;
        /**
         * The getter is named isIsFinished because the field name itself starts with is.
         */
        private boolean isFinished;
        private List<ChildrenBeanX> children;

        public String getCurrDate() {
            return currDate;
        }

        public boolean isIsFinished() {
            return isFinished;
        }

        public List<ChildrenBeanX> getChildren() {
            return children;
        }

        public static class ChildrenBeanX {
            /**
             * Each lesson also carries a course id, and nothing here keeps the two equal.
             */
            private long courseId;
            private String name;
            private List<ChildrenBean> children;

            public long getCourseId() {
                return courseId;
            }

            public String getName() {
                return name;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean {
                /**
                 * Public and mutable, outside the getter pattern of the other fields; they have no
                 * setters, so code assigns them directly.
                 */
                public int coachStatus;
                public String processDes;
                /**
                 * Starts at -1 rather than 0, and downloadRootPath starts as an empty string
                 * rather than null; a new lesson keeps these values until code writes them.
                 */
                public int downLoadState = -1;
                public double downloadProcess;
                public String downloadRootPath = "";

                /**
                 * Of the private fields, only courseId, title and first have setters; the rest can
                 * only be read through this class.
                 */
                private long courseId;
                private long nodeId;
                private long itemId;
                private String name;
                private String title;
                private boolean first;
                private int type;
                private String cwCode;
                private int hlsType;
                private long videoSize;
                private boolean isFinished;
                private boolean isFree;
                private boolean recommend;
                /**
                 * A single Attachment, not a list, despite the plural name.
                 */
                private Attachment attachments;

                public long getCourseId() {
                    return courseId;
                }

                public void setCourseId(long courseId) {
                    this.courseId = courseId;
                }

                public long getNodeId() {
                    return nodeId;
                }

                public long getItemId() {
                    return itemId;
                }

                public String getName() {
                    return name;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public boolean isFirst() {
                    return first;
                }

                public void setFirst(boolean first) {
                    this.first = first;
                }

                public int getType() {
                    return type;
                }

                public String getCwCode() {
                    return cwCode;
                }

                public int getHlsType() {
                    return hlsType;
                }

                public long getVideoSize() {
                    return videoSize;
                }

                public boolean isIsFinished() {
                    return isFinished;
                }

                public boolean isIsFree() {
                    return isFree;
                }

                public boolean isRecommend() {
                    return recommend;
                }

                public Attachment getAttachments() {
                    return attachments;
                }
            }
        }
    }
}
