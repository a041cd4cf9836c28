package com.dramevel.koo_main.view;

/**
 * Events of the draggable small video frame.
 */
public interface DragFrameListener {
    void onClick();

    void onDown();

    void dragMoving();

    void dragMoveEnd();
}
