package com.dramevel.koo_common.sideslipview;

/**
 * One line in the line-switch panel: id, name, whether it is the chosen one, and its speed level.
 */
public class LiveLineItem {
    private String lineId;
    private String lineName;
    private boolean selected;
    private String speed;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
