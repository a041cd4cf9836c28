/*
 * State of one tool button: resource ids for its label and icon in the normal, selected and
 * disabled looks, plus select and enable flags. A new button starts unselected and enabled.
 */
package com.dramevel.koo_main.module;

/**
 * One button of the live tools grid: its id, its label and icon resources (normal, selected,
 * enabled) and whether it is selected and enabled.
 */
public class LiveToolsModule {
    private int id;
    private int btnId;
    private int btnSelectId;
    private int iconId;
    private int iconSelectId;
    private int iconEnableId;
    private boolean select;
    /**
     * Starts true, so a button stays enabled until isEnable(false) is called.
     */
    private boolean enable = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBtnId() {
        return btnId;
    }

    public void setBtnId(int btnId) {
        this.btnId = btnId;
    }

    public int getBtnSelectId() {
        return btnSelectId;
    }

    public void setBtnSelectId(int btnSelectId) {
        this.btnSelectId = btnSelectId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconSelectId() {
        return iconSelectId;
    }

    public void setIconSelectId(int iconSelectId) {
        this.iconSelectId = iconSelectId;
    }

    public int getIconEnableId() {
        return iconEnableId;
    }

    public void setIconEnableId(int iconEnableId) {
        this.iconEnableId = iconEnableId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * This setter has the same name as the getter and differs only by its boolean parameter, so
     * isEnable(false) disables the button and isEnable() reads the flag.
     */
    public void isEnable(boolean enable) {
        this.enable = enable;
    }
}
