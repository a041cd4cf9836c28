/*
 * A loading indicator that plays a frame animation and can become visible after a delay. A
 * CountDownTimer holds the delayed change. The overridden setVisibility cancels that timer, so any
 * direct visibility change wins over a pending timed one.
 */
package com.dramevel.koo_common.loadingviewmodule;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;

public class SLLoadingView extends RelativeLayout {
	private CountDownTimer countDownTimer;

	private ImageView loadingImage;
	private AnimationDrawable frameAnimation;

	public SLLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SLLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), AppResources.LayoutRes.view_loading, this);
		// 0 is a fully transparent colour, so only the animated image shows.
		setBackgroundColor(0);
		loadingImage = (ImageView) findViewById(AppResources.IdRes.loading_iv);
		startAnimation();
	}

    private void startAnimation() {
        loadingImage.setBackgroundResource(AppResources.DrawableRes.animlist_loading);
        // The drawable set as the background is read back and started at once; the null check
        // skips starting when there is none.
        frameAnimation = (AnimationDrawable) loadingImage.getBackground();
        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

	@Override
	public void setVisibility(int visibility) {
	    cancelCountdown();
		super.setVisibility(visibility);
		VdsAgent.onSetViewVisibility(this, visibility);
	}
	
	/**
	 * 延时设定可见性，GONE 立即生效
	 */
	public void setVisibilityTimed(final int visibility, long delay) {
		if (visibility == View.GONE) {
			cancelCountdown();
			setVisibility(visibility);
			return;
		}
		startCountdown(visibility, delay);
	}
	
	/**
	 * The timer ticks every 1000 ms, but onTick does nothing and only onFinish acts. For example,
	 * setVisibilityTimed(VISIBLE, 500) makes the view visible 500 ms later, unless setVisibility
	 * is called first.
	 */
	private void startCountdown(final int visibility, long totalCountTime) {
		cancelCountdown();
		countDownTimer = null;
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(totalCountTime, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					setVisibility(visibility);
				}
			};
		}
		countDownTimer.start();
	}
	
	private void cancelCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
