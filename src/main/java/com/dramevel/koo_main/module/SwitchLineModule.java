package com.dramevel.koo_main.module;

/**
 * One line in the switch-line list: its index, shown name and whether it is the chosen one.
 */
public class SwitchLineModule {
    private int index;
    private String lineName;
    private boolean select;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
