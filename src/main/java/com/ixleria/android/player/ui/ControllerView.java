package com.ixleria.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The player's video area. It turns touches into gestures: a tap; a vertical drag on the left half
 * (area 0, brightness) or the right half (area 1, volume); a horizontal drag (area 2, seek). Drags
 * report how far they went as a fraction of the view's size, up and right positive.
 */
public class ControllerView extends RelativeLayout {

    public interface GestureListener {
        void onTapGesture(int area);

        void onScrollGesture(int area, float x, float y);

        void onSeekEnd(int area);
    }

    private GestureListener gestureListener;
    private int area = -1;
    private final GestureDetector detector;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                area = -1;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onTapGesture(2);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent start, MotionEvent now, float dx, float dy) {
                float x = (now.getX() - start.getX()) / Math.max(1, getWidth());
                float y = (start.getY() - now.getY()) / Math.max(1, getHeight());
                if (area == -1) {
                    area = Math.abs(x) > Math.abs(y) ? 2 : (start.getX() < getWidth() / 2f ? 0 : 1);
                }
                if (gestureListener != null) {
                    gestureListener.onScrollGesture(area, x, y);
                }
                return true;
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && area != -1 && gestureListener != null) {
            gestureListener.onSeekEnd(area);
            area = -1;
        }
        return handled || super.onTouchEvent(event);
    }
}
