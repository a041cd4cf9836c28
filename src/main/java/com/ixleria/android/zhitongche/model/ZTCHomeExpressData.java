/*
 * Response model whose obj payload describes the express home screen. It holds the course id, a
 * study-report URL and a wap URL, several service flags, and a menu map keyed by String. The
 * payload is Serializable, so it can go into a Bundle or Intent as a whole.
 */
package com.ixleria.android.zhitongche.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;

import java.io.Serializable;
import java.util.Map;

public class ZTCHomeExpressData extends BaseResponseMode {

    private ObjectBean obj;

    public ObjectBean getObj() {
        return obj;
    }

    public void setObj(ObjectBean obj) {
        this.obj = obj;
    }

    /**
     * Serializable, so the whole object, menu map included, can travel through Java serialization.
     */
    public static class ObjectBean implements Serializable {
        private long courseId;
        private String studyReportUrl;
        private String wapUrl;
        private boolean updateTips;
        /**
         * An int code rather than a boolean, read and written only through getIsLiveTaped and
         * setIsLiveTaped.
         */
        private int isLiveTaped;
        private boolean hasDaYiService;
        /**
         * One field backs two accessor pairs: isIsExpress/setIsExpress and isExpress/setExpress
         * both read and write it.
         */
        private boolean isExpress;
        /**
         * Menu entries keyed by String. It stays null unless set.
         */
        private Map<String, GeneralCourseResponse.MoreMenuModel> menus;

        public long getCourseId() {
            return courseId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        /**
         * Same value as isExpress(); both getters return this one field.
         */
        public boolean isIsExpress() {
            return isExpress;
        }

        public void setIsExpress(boolean isExpress) {
            this.isExpress = isExpress;
        }

        public int getIsLiveTaped() {
            return isLiveTaped;
        }

        public void setIsLiveTaped(int isLiveTaped) {
            this.isLiveTaped = isLiveTaped;
        }


        public String getStudyReportUrl() {
            return studyReportUrl;
        }

        public void setStudyReportUrl(String studyReportUrl) {
            this.studyReportUrl = studyReportUrl;
        }

        public String getWapUrl() {
            return wapUrl;
        }

        public void setWapUrl(String wapUrl) {
            this.wapUrl = wapUrl;
        }

        public boolean isUpdateTips() {
            return updateTips;
        }

        public void setUpdateTips(boolean updateTips) {
            this.updateTips = updateTips;
        }

        public boolean isExpress() {
            return isExpress;
        }

        public void setExpress(boolean express) {
            isExpress = express;
        }

        public boolean isHasDaYiService() {
            return hasDaYiService;
        }

        public void setHasDaYiService(boolean hasDaYiService) {
            this.hasDaYiService = hasDaYiService;
        }

        public Map<String, GeneralCourseResponse.MoreMenuModel> getMenus() {
            return menus;
        }

        public void setMenus(Map<String, GeneralCourseResponse.MoreMenuModel> menus) {
            this.menus = menus;
        }
    }
}
