package com.dramevel.koo_common.overlapview;

import android.view.View;

/**
 * Drag events of the overlapping video boxes.
 */
public interface OverLapDragListener {
    void onClick();

    boolean setZorder(View view, boolean isTop);

    void onSwitchTop(View movedView, View topView);

    void dragMoveEnd();

    void dragMoving();
}
