/*
 * Carries a flag for whether a following item exists and that item's title, set through the
 * constructor or the setters.
 */
package com.ixleria.android.model.player;

public class NextInfoBean {
    private boolean hasNext;
    private String nextTitle;

    public NextInfoBean(boolean hasNext, String nextTitle) {
        this.hasNext = hasNext;
        this.nextTitle = nextTitle;
    }

    /**
     * The read accessor is named hasNext(), while the setter keeps the setHasNext form.
     */
    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }
}
