/*
 * Shows one image that spins without end around its own centre; the animation is built and
 * attached once, when the view is created.
 */
package com.dramevel.koo_common.loadingviewmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;

public class LoadingRotateView extends RelativeLayout {

    private ImageView rotateImage;

    public LoadingRotateView(Context context) {
        super(context);
        init(context);
    }

    public LoadingRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingRotateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.loadingview_rotate, this);
        rotateImage = (ImageView) findViewById(AppResources.IdRes.rotateImageView);

        // The pivot is at half the image's own width and height, so it turns about its centre from
        // 0 to 360 degrees.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // At 600 ms per turn with a linear interpolator, it turns at a steady 600 degrees per
        // second.
        rotateAnimation.setDuration(600);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);

        // setAnimation attaches the animation without starting it; with no start time set, it
        // begins on the image's next draw.
        rotateImage.setAnimation(rotateAnimation);
    }
}
