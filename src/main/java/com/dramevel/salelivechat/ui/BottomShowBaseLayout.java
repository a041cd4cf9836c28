/*
 * A RelativeLayout that slides itself up from below when made VISIBLE and slides down when made
 * GONE, each over 100 ms, then applies the visibility and reports it to the GrowingIO agent.
 * INVISIBLE changes are applied without animation.
 */
package com.dramevel.salelivechat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class BottomShowBaseLayout extends RelativeLayout {
    
    /**
     * Built once by initAnimations in each constructor and reused for every visibility change, so
     * they are non-null after construction.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * 构造方法，初始化控件。
     * @param context
     * @param attrs
     */
    public BottomShowBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public BottomShowBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // Clearing first cuts off any slide still running, so a quick show after a hide
            // restarts from the bottom.
            clearAnimation();
            startAnimation(showAnimation);
            
        } else if (visibility == View.GONE) {//其他的有可能会变为invisible
            clearAnimation();
            startAnimation(hideAnimation);
            
        }
        // The slide is started before the base class applies the new visibility.
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }
    
    private void initAnimations(){
        // The Y offset is in units of this view's own height: 1.0 to 0.0 moves it from one full
        // height below its place up into position. X stays fixed.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(100);
        
        // Mirrors the show slide, from 0.0 down to 1.0 of its own height.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(100);
        
    }
}
