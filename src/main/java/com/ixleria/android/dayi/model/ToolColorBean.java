/*
 * Pairs a fixed colour int with a changeable selected flag. As a DoodleColorType it can be passed
 * to DoodleView.setColor, which reads getColor() once and later hands the value to each new
 * stroke's Paint.
 */
package com.ixleria.android.dayi.model;

import com.ixleria.android.doodle.core.DoodleColorType;

import java.io.Serializable;

public class ToolColorBean implements Serializable, DoodleColorType {
    private final int color;
    private boolean selected;

    public ToolColorBean(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
