/*
 * Holds a course reply: level text and counts, a star total, the last lesson id, and lessons both
 * grouped under units and as a flat list. Units implement the expandable list's Parent type, so an
 * expandable RecyclerView adapter can show each unit as a header with its lessons as children.
 * Every class here is read-only, with getters and no setters.
 */
package com.ixleria.android.kouyu.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.view.expandablerecycleview.model.Parent;
import java.util.List;

public class KouYuCourseResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String level;
        private String levelDesc;
        private String updateDesc;
        private boolean fullLevel;
        /**
         * Plain ints, like starTotal and lastLessonId, so they read 0 when never filled.
         */
        private int levelMinCount;
        private int levelMaxCount;
        private int starTotal;
        private int lastLessonId;
        private List<UnitsBean> units;
        /**
         * Lessons also as a flat list, of the same LessonsBean type as the ones under units.
         */
        private List<UnitsBean.LessonsBean> lessons;

        public String getLevel() {
            return level;
        }

        public String getLevelDesc() {
            return levelDesc;
        }

        public String getUpdateDesc() {
            return updateDesc;
        }

        public boolean isFullLevel() {
            return fullLevel;
        }

        public int getLevelMinCount() {
            return levelMinCount;
        }

        public int getLevelMaxCount() {
            return levelMaxCount;
        }

        public int getStarTotal() {
            return starTotal;
        }

        public int getLastLessonId() {
            return lastLessonId;
        }

        public List<UnitsBean> getUnits() {
            return units;
        }

        public List<UnitsBean.LessonsBean> getLessons() {
            return lessons;
        }

        public static class UnitsBean implements Parent<ObjBean.UnitsBean.LessonsBean> {
            /**
             * false makes every unit start collapsed, showing only its name until opened.
             */
            @Override
            public boolean isInitiallyExpanded() {
                return false;
            }

            private String unitName;
            private List<LessonsBean> childList;

            public String getUnitName() {
                return unitName;
            }

            /**
             * This list is what the Parent contract gives as the unit's children.
             */
            public List<LessonsBean> getChildList() {
                return childList;
            }

            public static class LessonsBean {
                private int lessonId;
                private String lessonName;
                private boolean hasWord;
                private boolean hasSentence;
                private boolean hasWordStar;
                private boolean hasSentenceStar;

                public int getLessonId() {
                    return lessonId;
                }

                public String getLessonName() {
                    return lessonName;
                }

                public boolean isHasWord() {
                    return hasWord;
                }

                public boolean isHasSentence() {
                    return hasSentence;
                }

                public boolean isHasWordStar() {
                    return hasWordStar;
                }

                public boolean isHasSentenceStar() {
                    return hasSentenceStar;
                }
            }
        }
    }
}
