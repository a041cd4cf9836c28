/*
 * Gson model of the index response: the base response fields plus an obj payload holding course
 * links, progress text, flags and a menu map. The cache stores and reloads it as JSON with a plain
 * Gson, so field names double as the stored JSON keys.
 */
package com.ixleria.android.chuguobj.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;

import java.io.Serializable;
import java.util.Map;

public class CGBJIndexResponse extends BaseResponseMode implements Serializable {


    /**
     * Null when the JSON has no obj key, so callers must check it before reading DataBean fields.
     */
    private DataBean obj;

    public DataBean getObj() {
        return obj;
    }

    public void setObj(DataBean obj) {
        this.obj = obj;
    }

    /**
     * Fields carry no annotations, so Gson reads and writes them under these exact names, such as
     * isExpress and isIMClassGroup; renaming one drops that value from JSON already cached.
     */
    public static class DataBean {


        String classUrl;
        boolean isExpress;
        String overTime;
        String reportUrl;
        String totalProcess;
        String wapUrl;
        String tid;
        long courseId;
        boolean isIMClassGroup;
        /**
         * Maps a string key to a menu model from the general course response; null when the JSON
         * has no menus key.
         */
        private Map<String, GeneralCourseResponse.MoreMenuModel> menus;

        public String getClassUrl() {
            return classUrl;
        }

        public void setClassUrl(String classUrl) {
            this.classUrl = classUrl;
        }

        public boolean isExpress() {
            return isExpress;
        }

        public void setExpress(boolean express) {
            isExpress = express;
        }

        public String getOverTime() {
            return overTime;
        }

        public void setOverTime(String overTime) {
            this.overTime = overTime;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public void setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
        }

        public String getTotalProcess() {
            return totalProcess;
        }

        public void setTotalProcess(String totalProcess) {
            this.totalProcess = totalProcess;
        }

        public String getWapUrl() {
            return wapUrl;
        }

        public void setWapUrl(String wapUrl) {
            this.wapUrl = wapUrl;
        }

        public long getCourseId() {
            return courseId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public boolean isIMClassGroup() {
            return isIMClassGroup;
        }

        public void setIMClassGroup(boolean IMClassGroup) {
            isIMClassGroup = IMClassGroup;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public Map<String, GeneralCourseResponse.MoreMenuModel> getMenus() {
            return menus;
        }

        public void setMenus(Map<String, GeneralCourseResponse.MoreMenuModel> menus) {
            this.menus = menus;
        }
    }

}
