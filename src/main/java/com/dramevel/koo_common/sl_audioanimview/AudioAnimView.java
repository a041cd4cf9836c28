/*
 * Inflates a layout holding one image view and plays a frame animation on it from the moment the
 * view is built.
 */
package com.dramevel.koo_common.sl_audioanimview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources.DrawableRes2;
import com.dramevel.koo_common.AppResources.IdRes;
import com.dramevel.koo_common.AppResources.LayoutRes;

/**
 * 音频播放时的贴片动画
 */
public class AudioAnimView extends RelativeLayout {

    private ImageView audioImage;

    public AudioAnimView(Context context, AttributeSet attrs){
        this(context, attrs,0);
    }

    public AudioAnimView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), LayoutRes.view_audio_anim, this);

        audioImage = findViewById(IdRes.iv_audio_anim);
        audioImage.setBackgroundResource(DrawableRes2.animlist_audio);
        // The cast requires the background resource to be an animation-list drawable, otherwise
        // construction fails with a ClassCastException.
        AnimationDrawable animDrawable = (AnimationDrawable) audioImage.getBackground();
        animDrawable.start();
    }


    public void setPlaying(boolean playing) {

    }
}
