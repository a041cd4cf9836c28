/*
 * Holds the state of one drawn item: a draw type, color and stroke width, an ordered point list,
 * circle values (drawR, drawX, drawY, centerX, centerY), a base rectangle, percent offsets, an
 * optional bitmap or image URL, and three lists of text strings. It has no logic beyond appending
 * to its lists, and every field is read and written through plain accessors.
 * DrawPaintImageUtil.myMoveTo reads the base rectangle or the drawR/drawX/drawY values as
 * animation start points. It then writes new values back through the setters on every frame, so a
 * view drawing from this object sees them change while the animation runs.
 */
package com.example.whiteboard.module;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class LineInfo {

    /**
     * Exposed through getDrawType and setDrawType rather than accessors named after the field; it
     * is 0 until set.
     */
    private int type;
    private int color;
    private float lineWidth;
    /**
     * Starts as an empty list so addPoint works on a fresh object; setPointInfoList swaps in the
     * caller's list itself, and a null passed there makes a later addPoint throw
     * NullPointerException.
     */
    private List<PointInfo> pointInfoList = new ArrayList<>();
    private float drawR;
    private float drawX;
    private float drawY;
    private float centerX;
    private float centerY;
    private String lineId;
    private float baseRectX;
    private float baseRectY;
    private float baseRectWidth;
    private float baseRectHeight;
    /**
     * Boxed Boolean, so it is null until setIsAddPaint runs, and unboxing getIsAddPaint's result
     * into a boolean before then throws NullPointerException.
     */
    private Boolean isAddPaint;
    private float basePercentX;
    private float basePercentY;
    private float headPercentX;
    private float headPercentY;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    private String pageId;
    private Bitmap imageBitmap;
    private String ImageUrl;
    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public float getHeadPercentY() {
        return headPercentY;
    }

    public void setHeadPercentY(float headPercentY) {
        this.headPercentY = headPercentY;
    }

    public float getHeadPercentX() {
        return headPercentX;
    }

    public void setHeadPercentX(float headPercentX) {
        this.headPercentX = headPercentX;
    }

    public float getBasePercentY() {
        return basePercentY;
    }

    public void setBasePercentY(float basePercentY) {
        this.basePercentY = basePercentY;
    }

    public float getBasePercentX() {
        return basePercentX;
    }

    public void setBasePercentX(float basePercentX) {
        this.basePercentX = basePercentX;
    }

    public Boolean getIsAddPaint() {
        return isAddPaint;
    }

    public void setIsAddPaint(Boolean isAddPaint) {
        this.isAddPaint = isAddPaint;
    }

    public float getBaseRectX() {
        return baseRectX;
    }

    public void setBaseRectX(float baseRectX) {
        this.baseRectX = baseRectX;
    }

    public float getBaseRectY() {
        return baseRectY;
    }

    public void setBaseRectY(float baseRectY) {
        this.baseRectY = baseRectY;
    }

    public float getBaseRectWidth() {
        return baseRectWidth;
    }

    public void setBaseRectWidth(float baseRectWidth) {
        this.baseRectWidth = baseRectWidth;
    }

    public float getBaseRectHeight() {
        return baseRectHeight;
    }

    public void setBaseRectHeight(float baseRectHeight) {
        this.baseRectHeight = baseRectHeight;
    }

    public String getLineId() {
        return lineId;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public int getDrawType() {
        return type;
    }

    public void setDrawType(int type) {
        this.type = type;
    }

    /**
     * A plain mutable x/y pair; the fields are public, so the getters and setters are optional,
     * and the no-argument constructor leaves both at 0.
     */
    public static class PointInfo {
        public float x;
        public float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public PointInfo() {
        }

        public PointInfo(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }


    public void addPoint(PointInfo pointInfo) {
        pointInfoList.add(pointInfo);
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove points change this object
     * directly.
     */
    public List<PointInfo> getPointInfoList() {
        return pointInfoList;
    }

    public void setPointInfoList(List<PointInfo> pointInfoList) {
        this.pointInfoList = pointInfoList;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getDrawR() {
        return drawR;
    }

    public void setDrawR(float drawR) {
        this.drawR = drawR;
    }

    public float getDrawX() {
        return drawX;
    }

    public void setDrawX(float drawX) {
        this.drawX = drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    public void setDrawY(float drawY) {
        this.drawY = drawY;
    }

    /**
     * Public and also returned directly by their getters; each list is filled by its own add
     * method, so nothing here keeps their lengths equal or ties an index in one list to the same
     * index in the others.
     */
    public List<String> textList = new ArrayList<>();
    public List<String> textColorList = new ArrayList<>();
    public List<String> textSizeList = new ArrayList<>();

    public List<String> getTextList() {
        return textList;
    }

    public void addTextList(String text) {
        textList.add(text);
    }

    public List<String> getTextColorList() {
        return textColorList;
    }

    public void addTextColorList(String textColor) {
        textColorList.add(textColor);
    }

    public List<String> getTextSizeList() {
        return textSizeList;
    }

    public void addTextSizeList(String textSize) {
        textSizeList.add(textSize);
    }


}
