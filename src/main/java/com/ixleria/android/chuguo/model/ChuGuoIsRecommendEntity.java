/*
 * Response model for whether recommendations exist. getObj() yields an ObjBean with a hasRecommend
 * flag and a list of RecommendCourse entries, each holding an id string and a name string. Both
 * nested beans implement Serializable.
 */
package com.ixleria.android.chuguo.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;
import java.util.List;

public class ChuGuoIsRecommendEntity extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * The flag and the list are independent fields, and nothing here ties an empty or null
         * list to a false flag.
         */
        private boolean hasRecommend;
        private List<RecommendCourse> recommendCourses;

        public boolean isHasRecommend() {
            return hasRecommend;
        }

        public List<RecommendCourse> getRecommendCourses() {
            return recommendCourses;
        }
    }
    public static class RecommendCourse implements Serializable {
        private String recommendId;
        private String recommendName;

        public String getRecommendId() {
            return recommendId;
        }

        public String getRecommendName() {
            return recommendName;
        }
    }
}
