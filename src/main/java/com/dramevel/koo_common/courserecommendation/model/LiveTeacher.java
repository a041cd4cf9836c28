package com.dramevel.koo_common.courserecommendation.model;

/**
 * A teacher of a recommended course: id, name, photo and small photo (shown as the head image).
 */
public class LiveTeacher {
    private int id;
    private String name;
    private String photo;
    private String minPhoto;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setMinPhoto(String minPhoto) {
        this.minPhoto = minPhoto;
    }

    public String getHeadUrl() {
        return minPhoto;
    }
}
