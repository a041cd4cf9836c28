/*
 * Response wrapper whose payload is one StartPageBean holding an id, a start and end time, a keep
 * time and two picture strings, all through plain getters and setters.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

public class StartPage extends BaseResponseMode {
    /**
     * Null until setObj runs; getObj returns it as stored.
     */
    private StartPageBean obj;

    public StartPageBean getObj() {
        return obj;
    }

    public void setObj(StartPageBean obj) {
        this.obj = obj;
    }

    public static class StartPageBean {
        private int id;
        /**
         * startTime and endTime are long while keepTime is an int; none of the three is checked
         * against the others when set.
         */
        private long startTime;
        private int keepTime;
        /**
         * Both String fields are returned as stored, null included, with no empty-string
         * substitution.
         */
        private String pictureLink;
        private String startPicture;
        private long endTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getKeepTime() {
            return keepTime;
        }

        public void setKeepTime(int keepTime) {
            this.keepTime = keepTime;
        }

        public String getPictureLink() {
            return pictureLink;
        }

        public void setPictureLink(String pictureLink) {
            this.pictureLink = pictureLink;
        }

        public String getStartPicture() {
            return startPicture;
        }

        public void setStartPicture(String startPicture) {
            this.startPicture = startPicture;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
