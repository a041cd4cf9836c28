/*
 * Shows an inflated layout whose note view spins without end. The constructor starts a 7-second
 * linear rotation from 0 to 360 degrees that restarts forever. pauseAnimation and resumeAnimation
 * pause and continue that animator; below KitKat they cancel it and start it again instead. The
 * window hooks cancel and drop the animator on detach, note whether it was unpaused, and rebuild
 * it on re-attach only in that case.
 */
package com.dramevel.koo_common.sl_musicview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;

public class MusicView extends RelativeLayout {
    /**
     * The spinning target is found in the inflated layout, so initView must run before
     * startRotation.
     */
    private View noteView;

    public MusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        startRotation();
    }

    private void initView() {
        inflate(getContext(), AppResources.LayoutRes.view_music, this);
        noteView = findViewById(AppResources.IdRes.music_iv_note);
        setBackgroundColor(Color.parseColor(""));
    }

    /**
     * Set by startRotation and nulled on detach; resumeAnimation builds a new one when it finds
     * null.
     */
    ObjectAnimator rotateAnimator;

    @SuppressLint("WrongConstant")
    private void startRotation() {
        // Animates the view's rotation property through a full turn; with the settings below that
        // is 360/7, about 51 degrees a second.
        rotateAnimator = ObjectAnimator.ofFloat(noteView, "rotation", 0f, 360f);
        //旋转的时间
        rotateAnimator.setDuration(7000);
        //无限次
        rotateAnimator.setRepeatCount(-1);
        //重新开始
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    public void resumeAnimation() {
        // After a detach the animator is gone, so a new one is built and started here, and the
        // resume call below then has nothing paused to continue.
        if (rotateAnimator == null) {
            startRotation();
        }
        // Pausing needs KitKat; older versions were cancelled in pauseAnimation, so start() here
        // begins again from 0 degrees.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rotateAnimator.resume();
        } else {
            rotateAnimator.start();
        }
    }

    /**
     * True when the view left its window while rotating; onAttachedToWindow reads and clears it.
     */
    private boolean rotatingOnDetach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A rotation that the detach below ended starts again.
        if (rotatingOnDetach) {
            rotatingOnDetach = false;
            resumeAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The endless rotation is ended, so it neither runs on nor keeps this view once the view
        // leaves its window; resumeAnimation() builds it again.
        rotatingOnDetach = rotateAnimator != null && !rotateAnimator.isPaused();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    public void pauseAnimation() {
        if (rotateAnimator != null) {
            // pause keeps the current angle, while the older cancel path stops it, so a later
            // resume starts from 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotateAnimator.pause();
            } else {
                rotateAnimator.cancel();
            }
        }
    }

}
