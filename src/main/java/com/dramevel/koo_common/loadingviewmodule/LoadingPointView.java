/*
 * Animates three dots by hiding one of them in each phase. A Runnable on a Handler moves to the
 * next phase every intervalMillis. init shows phase one, and the Runnable reads and advances the
 * shared phase field. The attach and detach callbacks remove and repost the Runnable, so it ticks
 * only while the view is attached and only one copy is pending.
 */
package com.dramevel.koo_common.loadingviewmodule;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;

public class LoadingPointView extends RelativeLayout {

    private ImageView leftImage;
    private ImageView centerImage;
    private ImageView rightImage;

    public LoadingPointView(Context context) {
        super(context);
        init(context);
    }

    public LoadingPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Bound to the looper of the thread that builds the view; the phase Runnable runs on that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Starts at 1 to match the phase init shows; the Runnable increments before choosing, so the
     * first tick shows phase two.
     */
    private int phase = 1;
    /**
     * One step every 180 ms, so a full three-phase cycle takes 540 ms.
     */
    private int intervalMillis = 180;


    private void init(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.loadingview_point, this);
        centerImage = (ImageView) findViewById(AppResources.IdRes.centerbot_s);
        leftImage = (ImageView) findViewById(AppResources.IdRes.leftbot_s);
        rightImage = (ImageView) findViewById(AppResources.IdRes.rightbot_s);

        showPhaseOne();
        handler.postDelayed(phaseRunnable, intervalMillis);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(phaseRunnable);
        handler.postDelayed(phaseRunnable, intervalMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(phaseRunnable);
        super.onDetachedFromWindow();
    }

    private void showPhaseOne() {
        leftImage.setVisibility(View.INVISIBLE);
        centerImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
    }

    private void showPhaseTwo() {
        leftImage.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.INVISIBLE);
        rightImage.setVisibility(View.VISIBLE);
    }

    private void showPhaseThree() {
        leftImage.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.INVISIBLE);
    }

    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(LoadingPointView.this, VISIBLE);
        }
    };

    Runnable phaseRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 1: the first tick shows phase 2, the next shows phase 3 and resets to 0,
            // and the next increments to 1 and shows phase one.
            phase ++;
            if (phase == 1) {
                showPhaseOne();
            } else if (phase == 2) {
                showPhaseTwo();
            } else if (phase == 3) {
                showPhaseThree();
            }
            if (phase >= 3) {
                phase = 0;
            }
            // Reposts itself, so the loop runs until removeCallbacks is called on detach.
            handler.postDelayed(phaseRunnable, intervalMillis);
        }
    };
}
