/*
 * Base item model for label views, holding a display name plus parent and expanded flags; each
 * item starts as a collapsed parent.
 */
package com.ixleria.android.view.labelview.model;

public abstract class BaseLabelEntity {


    private boolean isParent = true;

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    /**
     * Protected, so subclasses can read the flag directly as well as through isExpand.
     */
    protected boolean isExpand = false;

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
}
