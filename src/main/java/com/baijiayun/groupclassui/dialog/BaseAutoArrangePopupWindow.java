/*
 * A popup that sizes to its content and shows beside an anchor: above it for direction 0, below it
 * otherwise. createView must run before show, because the offset comes from measuring the content
 * view. createView also calls the subclass hook initViewDataHashMap after the content is set.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup placed beside its anchor: direction 0 above it, 1 below it.
 */
public abstract class BaseAutoArrangePopupWindow extends PopupWindow {
    /**
     * Static, so one limit view is shared by every popup of this kind.
     */
    private static View limitView;
    private int directionMode;

    public BaseAutoArrangePopupWindow(Context context) {
        super(context);
    }

    protected abstract void initViewDataHashMap();

    /** The view whose bounds the popup keeps within; null for the whole window. */
    public static void initLimitView(View view) {
        limitView = view;
    }

    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    public void createView(View content, boolean outsideTouchable) {
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(outsideTouchable);
        initViewDataHashMap();
    }

    public void show(View anchor) {
        showWithViewOfDirection(anchor, directionMode);
    }

    public void showWithViewOfDirection(View anchor, int direction) {
        View content = getContentView();
        // An unconstrained measure gives the content's natural height. For direction 0 the
        // drop-down is shifted up by the anchor height plus that height. For example, an anchor of
        // 40 and content of 120 give yOff -160, so the popup's bottom meets the anchor's top.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOff = direction == 0 ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, 0, yOff);
    }
}
