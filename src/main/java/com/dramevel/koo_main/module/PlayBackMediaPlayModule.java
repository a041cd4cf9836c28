package com.dramevel.koo_main.module;

import java.util.HashMap;
import java.util.List;

/**
 * The media files a teacher played during a recorded class (by id) and the play/stop actions on
 * the class timeline.
 */
public class PlayBackMediaPlayModule {
    private HashMap<String, MediaResourceBean> media_resource;
    private List<PlayMediaBean> play_media;

    public HashMap<String, MediaResourceBean> getMedia_resource() {
        return media_resource;
    }

    public void setMedia_resource(HashMap<String, MediaResourceBean> media_resource) {
        this.media_resource = media_resource;
    }

    public List<PlayMediaBean> getPlay_media() {
        return play_media;
    }

    public void setPlay_media(List<PlayMediaBean> play_media) {
        this.play_media = play_media;
    }

    /** A media file: length, name, address and picture size (none for audio). */
    public static class MediaResourceBean {
        private int duration;
        private String filename;
        private String url;
        private int width;
        private int height;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /** A file with no picture size is audio. */
        public boolean isAudio() {
            return width == 0 || height == 0;
        }
    }

    /** One action on a media file: at class time `time`, play ("play") or stop from `seek` for `stop` s. */
    public static class PlayMediaBean {
        private String id;
        private int seek;
        private int stop;
        private String type;
        private int time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSeek() {
            return seek;
        }

        public void setSeek(int seek) {
            this.seek = seek;
        }

        public int getStop() {
            return stop;
        }

        public void setStop(int stop) {
            this.stop = stop;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
