/*
 * Plain holder of one pushed ad message, filled through setters. Only the ad item can be read from
 * outside; the pack type is stored but has no getter.
 */
package com.dramevel.gkandroidsdkad.bean;

/**
 * An ad pushed over the class-event websocket: its pack type and the ad (image, thumbnail, click
 * link, type).
 */
public class ReceiveAdBean {
    private int pack_type;
    private AdItem data;

    public void setPack_type(int pack_type) {
        this.pack_type = pack_type;
    }

    /**
     * Null until setData runs.
     */
    public AdItem getData() {
        return data;
    }

    public void setData(AdItem data) {
        this.data = data;
    }

    /** One ad: id, user and room, image, click link, thumbnail and type. */
    public static class AdItem {
        /**
         * The ad, user and room ids have setters only, while the display fields below have both a
         * getter and a setter.
         */
        private int adId;
        private int uid;
        private int roomId;
        private String image;
        /**
         * Kept as given, with no check that the image, link or thumbnail are valid addresses.
         */
        private String link;
        private String thumbnail;
        /**
         * The type is free text here; no set of allowed values is enforced.
         */
        private String type;

        public void setAdId(int adId) {
            this.adId = adId;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
