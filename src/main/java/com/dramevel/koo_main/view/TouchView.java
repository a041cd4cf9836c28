/*
 * Sends this layout's own touch events through a GestureDetectorCompat and passes the results to
 * one TouchViewListener. Single taps and long presses are handed on directly. Horizontal flings
 * are reported as left or right only when they pass both the distance and the speed threshold.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchView extends RelativeLayout implements GestureDetector.OnGestureListener,View.OnTouchListener {
    private GestureDetectorCompat mygesture = null;
    private TouchViewListener touchViewListener = null;
    private Context context;
    /**
     * Public, static and not final, so a change applies to every instance. The values are pixels
     * and pixels per second as reported by GestureDetector.
     */
    public static int FLING_MIN_DISTANCE = 120;
    public static int FLING_MIN_VELOCITY = 200;

    public TouchView(Context context) {
        super(context);
        this.context = context;
        setOnTouchEvent();
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnTouchEvent();
    }

    public TouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOnTouchEvent();
    }


    public void setOnTouchEvent(){
        mygesture = new GestureDetectorCompat(context, this);
        // A long-clickable view consumes ACTION_DOWN in View.onTouchEvent. Since onDown returns
        // false, this keeps the gesture's later events coming, so fling and long-press detection
        // still work.
        setLongClickable(true);
        setOnTouchListener(this);
    }

    public void addListener(TouchViewListener lisnter){
        touchViewListener = lisnter;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (touchViewListener != null) {
            return touchViewListener.onSingleTapUp(e);
        }else{
            return false;
        }
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
        if (touchViewListener != null) {
            touchViewListener.onLongPress(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: a start x of 400 and an end x of 250 give 150 > 120; at velocityX -800, |-800|
        // > 200, so this counts as a left fling. A 100 px swipe matches neither branch.
        if (e1.getX()-e2.getX()>FLING_MIN_DISTANCE&&Math.abs(velocityX)>FLING_MIN_VELOCITY) {//向左滑
            if (touchViewListener != null) {
                touchViewListener.onFlingToLeft();
            }
        }else if (e2.getX()-e1.getX()>FLING_MIN_DISTANCE&&Math.abs(velocityX)>FLING_MIN_VELOCITY) {//向右滑
            if (touchViewListener != null) {
                touchViewListener.onFlingToRight();
            }
        }
        // Reports the fling as handled even when it matches neither direction.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mygesture.onTouchEvent(event);
    }
}
