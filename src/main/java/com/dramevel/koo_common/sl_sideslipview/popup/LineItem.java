/*
 * Holds one line's display name and whether it is the selected entry. The checked flag starts
 * false.
 */
package com.dramevel.koo_common.sl_sideslipview.popup;

public class LineItem {
    private String name;
    private boolean checked = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
