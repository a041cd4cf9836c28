/*
 * Wraps the bundle reply as obj, which groups the course list, the service list and the nearest
 * live. ObjBean implements Serializable, as do KaoYanCourse and NearestLiveModel, so those
 * elements can be written with it. A missing part reads as null.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;
import java.util.List;

/**
 * The courses of an exam-prep bundle, as cached from the course API.
 */
public class KaoYanCourseResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private List<KaoYanCourse> courses;
        private List<CourseServiceModel> services;
        private NearestLiveModel nearestLive;

        public List<KaoYanCourse> getCourses() {
            return courses;
        }

        public List<CourseServiceModel> getServices() {
            return services;
        }

        public NearestLiveModel getNearestLive() {
            return nearestLive;
        }
    }
}
