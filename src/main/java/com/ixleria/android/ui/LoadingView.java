/*
 * Ties the animation of a child image with id img_loading to this layout's visibility and window
 * attachment: it starts when the layout is shown or attached and stops when it is hidden or
 * detached. The child must exist and hold an AnimationDrawable whenever these hooks run.
 */
package com.ixleria.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;

public class LoadingView extends RelativeLayout {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Package-private; each call looks the child up again instead of caching it.
     */
    void startAnimation() {
        ImageView imageView = (ImageView) findViewById(R.id.img_loading);
        ((AnimationDrawable)imageView.getDrawable()).start();
    }

    void stopAnimation() {
        ImageView imageView = (ImageView) findViewById(R.id.img_loading);
        ((AnimationDrawable)imageView.getDrawable()).stop();
    }

    @Override
    public void setVisibility(int visibility) {
        // Skipping unchanged values avoids repeat tracking calls. super.setVisibility also
        // triggers onVisibilityChanged, which repeats the start or stop.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            VdsAgent.onSetViewVisibility((View) this, visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also runs when an ancestor's visibility changes, carrying that ancestor's new value, so
        // hiding a parent stops the animation too.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }


    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
