/*
 * A spinning disc view: it inflates its layout, keeps the disc image square at half of the root
 * layout's height, and loads the disc and shadow drawables with Glide. A linear rotation animator
 * starts at construction. It is cancelled when the view leaves the window and restarted when the
 * view is attached again.
 */
package com.dramevel.koo_common.MusicPlayAnimate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.LayoutWatcher;

public class MusicPlayView extends RelativeLayout {

    private LinearLayout imageLayout;
    private ImageView cdImage;
    private ImageView cdShadow;
    private RelativeLayout rootView;
    /**
     * Held as a field so the attach and detach callbacks can stop and restart the same rotation.
     */
    private ObjectAnimator rotateAnimator;

    public MusicPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_musicplay, this);
        cdImage = (ImageView) findViewById(AppResources.IdRes.cd_music);
        cdShadow = (ImageView) findViewById(AppResources.IdRes.cd_shadow);
        rootView = (RelativeLayout) findViewById(AppResources.IdRes.rootView);
        imageLayout = (LinearLayout) findViewById(AppResources.IdRes.imageLayout);
        LayoutWatcher.create().observeViewSize(rootView, new LayoutWatcher.ViewSizeListener() {
            @Override
            public void viewSize(int w, int h) {
                // Reads the root height directly instead of the callback argument; a 400 px root
                // gives a 200 by 200 px disc.
                h = rootView.getHeight();
                ViewGroup.LayoutParams layoutParams = cdImage.getLayoutParams();
                layoutParams.height = h/2;
                layoutParams.width = h/2;
                cdImage.setLayoutParams(layoutParams);
            }
        });

        // Both images skip the memory cache but use the disk cache for every version, and
        // dontAnimate suppresses Glide's fade-in.
        Glide.with(context).load(AppResources.DrawableRes2.cd_music).skipMemoryCache(true).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(cdImage);
        Glide.with(context).load(AppResources.DrawableRes2.cd_shadow).skipMemoryCache(true).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(cdShadow);


        startRotation(cdImage);
    }

    private void startRotation(ImageView containerLayout){
        // Rotates the disc image itself around its pivot, from 0 to 360 degrees.
        rotateAnimator = ObjectAnimator.ofFloat(containerLayout,"rotation",0f,360f);
        // One full turn every 4 s at constant speed, restarting from 0 forever until cancelled.
        rotateAnimator.setDuration(4000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // cancel on detach leaves the animator not started, so reattaching starts the spin again
        // from 0.
        if (rotateAnimator != null && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
