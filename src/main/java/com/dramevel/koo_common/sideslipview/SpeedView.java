/*
 * Compound view that inflates a speed layout into itself and shows one image for a playback rate.
 * setSpeedImage matches the given float against six rates, 0.8, 1.0, 1.2, 1.5, 1.8 and 2.0, and
 * sets the image for the one that matches. Any other value leaves the current image unchanged.
 */
package com.dramevel.koo_common.sideslipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;

/**
 * 倍速赋值
 *
 */

public class SpeedView extends RelativeLayout {

    private ImageView speedImage;

    /**
     * Both constructors take an AttributeSet, so the view is built from layout XML or with
     * attributes given.
     */
    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views as children of this
        // RelativeLayout, so findViewById below can reach them.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_speed, this);
        speedImage = findViewById(AppResources.IdRes.speedImage);
    }

    public void setSpeedImage(float speed) {
        // The comparison runs top to bottom, and the first matching rate picks the image.
        if (speed == 0.8f) {
            speedImage.setImageResource(AppResources.DrawableRes2.white08);
        } else if (speed == 1.0f) {
            speedImage.setImageResource(AppResources.DrawableRes2.white10);
        } else if (speed == 1.2f) {
            speedImage.setImageResource(AppResources.DrawableRes2.white12);
        } else if (speed == 1.5f) {
            speedImage.setImageResource(AppResources.DrawableRes2.white15);
        } else if (speed == 1.8f) {
            speedImage.setImageResource(AppResources.DrawableRes2.white18);
        } else if (speed == 2.0f) {
            speedImage.setImageResource(AppResources.DrawableRes2.white20);
        }
    }
}
