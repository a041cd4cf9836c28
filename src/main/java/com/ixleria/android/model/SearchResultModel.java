/*
 * Holds a search reply as nested read-only beans: the response wraps one page object, which
 * carries its page position and a list of products, and each product carries its own list of
 * teachers. Callers walk obj, then list, then teacherList. None of these levels has a setter, so
 * any level that was never filled stays null and must be checked before it is iterated.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.util.List;

/**
 * One page of products found for a keyword, each with its teachers.
 */
public class SearchResultModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * page and totalPage default to 0 when never set, and nothing here checks that page stays
         * within totalPage.
         */
        private int page;
        private int totalPage;
        private List<ListBean> list;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String productName;
            /**
             * classHours and promotionPrice are kept as strings, so any arithmetic or sorting on
             * them needs parsing by the caller.
             */
            private String classHours;
            private String promotionPrice;
            private String productWapUrl;
            private List<TeacherListBean> teacherList;

            public String getProductName() {
                return productName;
            }

            public String getClassHours() {
                return classHours;
            }

            public String getPromotionPrice() {
                return promotionPrice;
            }

            public String getProductWapUrl() {
                return productWapUrl;
            }

            public List<TeacherListBean> getTeacherList() {
                return teacherList;
            }

            public static class TeacherListBean {
                private String name;
                private String minphoto;

                public String getName() {
                    return name;
                }

                public String getMinphoto() {
                    return minphoto;
                }
            }
        }
    }
}
