/*
 * Response model whose obj describes one teacher: a name, audio and video URL strings, a highlight
 * text, a photo string and a profile text.
 */
package com.ixleria.android.fudaofuwu.model;

import com.ixleria.android.BaseResponseMode;
import java.io.Serializable;

public class TeacherDetailResponse extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private String name;
        /**
         * The URL strings are kept as given; nothing here checks their form or that they are
         * non-null.
         */
        private String audioUrl;
        private String videoUrl;
        private String highlight;
        /**
         * Named minPhoto here but minphoto in TeacherListBean, so the accessor names differ too
         * (getMinPhoto versus getMinphoto).
         */
        private String minPhoto;
        private String profile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getHighlight() {
            return highlight;
        }

        public void setHighlight(String highlight) {
            this.highlight = highlight;
        }

        public String getMinPhoto() {
            return minPhoto;
        }

        public void setMinPhoto(String minPhoto) {
            this.minPhoto = minPhoto;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }
    }
}
