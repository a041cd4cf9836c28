/*
 * Response model whose getObj() returns an ObjBean with two lists. studyRecordList pairs a course
 * id with its StudyRecord entries. liveRecordList pairs a product id and an order number with a
 * string-to-string map. Neither list is indexed by its key here, so finding a course or product
 * means scanning the list.
 */
package com.ixleria.android.course.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.StudyRecord;
import java.util.List;
import java.util.Map;

/**
 * The user's saved study records per course and live records per product.
 */
public class LearningRecordResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<StudyRecordListBean> studyRecordList;
        private List<StudyLiveRecordListBean> liveRecordList;

        public List<StudyRecordListBean> getStudyRecordList() {
            return studyRecordList;
        }

        public List<StudyLiveRecordListBean> getLiveRecordList() {
            return liveRecordList;
        }

        public static class StudyRecordListBean {
            private long courseId;
            /**
             * May be null or empty for a course, since nothing here defaults it.
             */
            private List<StudyRecord> list;

            public long getCourseId() {
                return courseId;
            }

            public List<StudyRecord> getList() {
                return list;
            }
        }

        public static class StudyLiveRecordListBean {
            private long productId;
            private String orderNo;
            /**
             * Both keys and values are plain strings, and this class fixes no format for either.
             */
            private Map<String, String> liveRecordMap;

            public long getProductId() {
                return productId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public Map<String, String> getLiveRecordMap() {
                return liveRecordMap;
            }
        }
    }
}
