/*
 * Holds one of two loading indicators and controls when it becomes visible. Both children are
 * built up front, the dot view is added first, and setViewType swaps which one is attached.
 * Showing goes through a Handler so it can be delayed. Every show or hide path first removes any
 * pending show, so only the latest request takes effect.
 */
package com.dramevel.koo_common.loadingviewmodule;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class LoadingView extends RelativeLayout {

    private LoadingPointView pointView;
    private LoadingRotateView rotateView;
    private ViewGroup.LayoutParams layoutParams;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        layoutParams  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointView = new LoadingPointView(context);
        rotateView = new LoadingRotateView(context);
        addView(pointView, layoutParams);
    }

    /**
     * 0 selects the dot view and 1 the rotating view; any other value leaves the current child in
     * place.
     */
    public void setViewType(int type) {
        if (type == 0) {
            removeAllViews();
            // addView throws if the child already has a parent, so it is detached from any other
            // container first.
            if (pointView.getParent() != null) {
                ((ViewGroup)pointView.getParent()).removeView(pointView);
            }
            addView(pointView, layoutParams);
        } else if (type == 1) {
            removeAllViews();
            if (rotateView.getParent() != null) {
                ((ViewGroup)rotateView.getParent()).removeView(rotateView);
            }
            addView(rotateView, layoutParams);
        }
    }

    private Handler handler = new Handler();

    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(LoadingView.this, VISIBLE);
        }
    };

    /**
     * Example: show() at 0 ms and again at 1500 ms removes the first post, so the view appears at
     * 3500 ms.
     */
    public void postShow(long number) {
        handler.removeCallbacks(showRunnable);
        handler.postDelayed(showRunnable, number);
    }

    public void show() {
        postShow(2000);
    }

    public void showOrPostpone(boolean postpone) {
        if (postpone) {
            postShow(2000);
        } else {
            handler.removeCallbacks(showRunnable);
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(this, VISIBLE);
        }
    }

    /**
     * Removing the pending show stops an earlier delayed show from bringing the view back after
     * hide.
     */
    public void hide() {
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
        handler.removeCallbacks(showRunnable);
    }
}
