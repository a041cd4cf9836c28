/*
 * Response model whose getObj() returns an ObjBean with three parts: the list of KLiveGroup
 * groups, one NearestLiveModel, and the list of CourseServiceModel tiles. Any of these, and obj
 * itself, stays null when unfilled, since nothing here defaults them.
 */
package com.ixleria.android.course.live.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.NearestLiveModel;

import java.util.List;

/**
 * The old-class live course: its groups, the nearest live and the service tiles.
 */
public class KLiveCourseResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<KLiveGroup> liveCourseGroup;
        private NearestLiveModel nearestLive;
        private List<CourseServiceModel> serviceList;

        public List<KLiveGroup> getLiveCourseGroup() {
            return liveCourseGroup;
        }

        public NearestLiveModel getNearestLive() {
            return nearestLive;
        }

        public List<CourseServiceModel> getServiceList() {
            return serviceList;
        }
    }
}
