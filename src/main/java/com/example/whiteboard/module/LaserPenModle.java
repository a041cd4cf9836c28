/*
 * Plain holder for one laser pointer event. Each of the five text fields is stored and returned as
 * given, with no parsing, so the reader must turn x and y into numbers, and unset fields stay
 * null.
 */
package com.example.whiteboard.module;

/**
 * A laser pointer event: cursor, position (fractions of the page as text), info and type.
 */
public class LaserPenModle {
    private String cursor;
    private String x;
    private String y;
    private String info;
    private String type;

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
