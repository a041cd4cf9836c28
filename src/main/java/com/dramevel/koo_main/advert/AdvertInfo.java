package com.dramevel.koo_main.advert;

/**
 * One room ad from {advertisInfoUrl}/RoomAd: image, click address, tip text and where it shows (board or chat).
 */
public class AdvertInfo {
    private String imgUrl;
    private String adUrl;
    private String tips;
    private String position;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
