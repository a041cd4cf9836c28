/*
 * Holds the ad's position and size in pixels for two orientations, plus the fixed size and margins
 * of a small side view. AdViewManager fills the side values in initView and the orientation values
 * in layoutAd, then passes the object to the ad view. Callers choose a set through the
 * ForOrientation getters by passing whether the screen is landscape. Portrait fields have only
 * setters and are read back only through those getters.
 */
package com.dramevel.gkandroidsdkad.core;

public class AdSizeData {
    private int landscapeX;
    private int landscapeY;
    private int landscapeWidth;
    private int landscapeHeight;
    /**
     * The side fields are set once from dp sizes when AdViewManager is created and do not depend
     * on the ad image.
     */
    private int sideWidth;
    private int leftMargin;
    private int topMargin;
    private int sideHeight;

    private int portraitX;
    private int portraitY;
    private int portraitWidth;
    private int portraitHeight;

    public int getLandscapeX() {
        return landscapeX;
    }

    public void setLandscapeX(int landscapeX) {
        this.landscapeX = landscapeX;
    }

    public int getLandscapeY() {
        return landscapeY;
    }

    public void setLandscapeY(int landscapeY) {
        this.landscapeY = landscapeY;
    }

    public int getLandscapeWidth() {
        return landscapeWidth;
    }

    public void setLandscapeWidth(int landscapeWidth) {
        this.landscapeWidth = landscapeWidth;
    }

    public int getLandscapeHeight() {
        return landscapeHeight;
    }

    public void setLandscapeHeight(int landscapeHeight) {
        this.landscapeHeight = landscapeHeight;
    }

    public int getSideWidth() {
        return sideWidth;
    }

    public void setSideWidth(int sideWidth) {
        this.sideWidth = sideWidth;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getSideHeight() {
        return sideHeight;
    }

    public void setSideHeight(int sideHeight) {
        this.sideHeight = sideHeight;
    }

    public void setPortraitX(int portraitX) {
        this.portraitX = portraitX;
    }

    public void setPortraitY(int portraitY) {
        this.portraitY = portraitY;
    }

    public void setPortraitWidth(int portraitWidth) {
        this.portraitWidth = portraitWidth;
    }

    public void setPortraitHeight(int portraitHeight) {
        this.portraitHeight = portraitHeight;
    }

    /**
     * Each ForOrientation getter returns the landscape field for true and the portrait field for
     * false; every value is 0 until layoutAd first runs.
     */
    public int getXForOrientation(boolean isLandscape){
        if(isLandscape) return landscapeX;
        else return portraitX;
    }

    public int getYForOrientation(boolean isLandscape){
        if(isLandscape) return landscapeY;
        else return portraitY;
    }

    public int getWidthForOrientation(boolean isLandscape){
        if(isLandscape) return landscapeWidth;
        else return portraitWidth;
    }

    public int getHeightForOrientation(boolean isLandscape){
        if(isLandscape) return landscapeHeight;
        else return portraitHeight;
    }
}
