package com.dramevel.koo_common.sl_sideslipview.settings;

/**
 * One line in the settings' line list: its name and whether it is chosen.
 */
public class LineItem {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
