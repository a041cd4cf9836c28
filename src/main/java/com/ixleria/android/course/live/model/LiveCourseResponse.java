/*
 * Wraps a live course page response: the inherited base response fields plus an obj payload that
 * bundles the nearest live, menu entries, grouped lives, services, a placard text and an end date
 * string. Each LiveGroup in liveGroupList carries its own LiveBean children, so the whole live
 * tree arrives in one object.
 */
package com.ixleria.android.course.live.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.NearestLiveModel;

import java.util.List;
import java.util.Map;

public class LiveCourseResponse extends BaseResponseMode {

    private ObjBean obj;

    /**
     * Public flag that defaults to false; nothing in this class sets or reads it, so callers
     * decide what it means.
     */
    public boolean isCallBackFromServer;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {

        private NearestLiveModel nearestLive;
        /**
         * Menu models keyed by string; the map is stored and returned as is, so changes made
         * through getMenus show up here.
         */
        private Map<String,GeneralCourseResponse.MoreMenuModel> menus;
        private List<LiveGroup> liveGroupList;
        private List<CourseServiceModel> services;
        private String placard;
        /**
         * Held as a String and never parsed into a date here.
         */
        private String endDateString;

        public NearestLiveModel getNearestLive() {
            return nearestLive;
        }

        public void setNearestLive(NearestLiveModel nearestLive) {
            this.nearestLive = nearestLive;
        }


        public List<LiveGroup> getLiveGroupList() {
            return liveGroupList;
        }

        public void setLiveGroupList(List<LiveGroup> liveGroupList) {
            this.liveGroupList = liveGroupList;
        }

        public List<CourseServiceModel> getServices() {
            return services;
        }

        public void setServices(List<CourseServiceModel> services) {
            this.services = services;
        }

        public String getPlacard() {
            return placard;
        }

        public void setPlacard(String placard) {
            this.placard = placard;
        }

        public Map<String,GeneralCourseResponse.MoreMenuModel> getMenus() {
            return menus;
        }

        public void setMenus(Map<String,GeneralCourseResponse.MoreMenuModel> menus) {
            this.menus = menus;
        }

        public String getEndDateString() {
            return endDateString;
        }

        public void setEndDateString(String endDateString) {
            this.endDateString = endDateString;
        }
    }
}
