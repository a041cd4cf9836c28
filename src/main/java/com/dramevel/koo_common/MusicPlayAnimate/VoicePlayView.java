/*
 * Shows a frame-by-frame voice animation on a transparent background, starting it as soon as the
 * view is inflated.
 */
package com.dramevel.koo_common.MusicPlayAnimate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;

public class VoicePlayView extends RelativeLayout {

    private ImageView voiceImage;

    private AnimationDrawable voiceAnimation;

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_voiceplay, this);
        setBackgroundColor(Color.TRANSPARENT);
        voiceImage = (ImageView) findViewById(AppResources.IdRes.voicePlayImage);
        // The drawable is set as the background, so getBackground returns it; the cast below
        // throws ClassCastException if the resource is not an AnimationDrawable.
        voiceImage.setBackgroundResource(AppResources.DrawableRes2.animlist_voice);
        voiceAnimation = (AnimationDrawable) voiceImage.getBackground();
        // The frames loop for the life of the view, since no code here stops them.
        if(voiceAnimation != null) {
            voiceAnimation.start();
        }


    }

}
