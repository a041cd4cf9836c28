package com.ixleria.android.doodle;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the gestures on a doodle board into strokes: a drag draws a line, a tap a dot.
 */
public class DoodleGestureDetector extends GestureDetector.SimpleOnGestureListener {

    /** Told of taps on the board. */
    public interface OnTapListener {
        boolean toggleTools(MotionEvent event);
    }

    private final DoodleView doodleView;
    private OnTapListener onTapListener;
    private boolean drawing;

    public DoodleGestureDetector(DoodleView doodleView, OnTapListener onTapListener) {
        this.doodleView = doodleView;
        this.onTapListener = onTapListener;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        drawing = false;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!drawing) {
            doodleView.startStroke(e1.getX(), e1.getY());
            drawing = true;
        }
        doodleView.extendStroke(e2.getX(), e2.getY());
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onDoodleTap(e);
        return true;
    }

    /** A tap draws a dot and tells the tap listener. */
    public void onDoodleTap(MotionEvent e) {
        doodleView.startStroke(e.getX(), e.getY());
        doodleView.extendStroke(e.getX() + 0.1f, e.getY() + 0.1f);
        if (onTapListener != null) {
            onTapListener.toggleTools(e);
        }
    }

    void onStrokeEnd() {
        drawing = false;
    }
}
