package com.example.whiteboard.module;

/**
 * Where the laser pointer is drawn now (fractions of the page as text).
 */
public class LaserPenLocation {
    private String laserPenX;
    private String laserPenY;

    public String getLaserPenX() {
        return laserPenX;
    }

    public void setLaserPenX(String laserPenX) {
        this.laserPenX = laserPenX;
    }

    public String getLaserPenY() {
        return laserPenY;
    }

    public void setLaserPenY(String laserPenY) {
        this.laserPenY = laserPenY;
    }
}
