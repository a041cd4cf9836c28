/*
 * Builds the linear horizontal slide used for each barrage message, timed so every slide moves at
 * one screen width per 5000 ms whatever its length.
 */
package com.dramevel.salelivechat.barrage.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.dramevel.chat.BarrageModule.util.ScreenUtils2;

public class AnimationFactory {

    /**
     * 创建滑动动画
     */
    public static Animation createSlideAnimation(Context context, int startSite, int endSite) {
        TranslateAnimation translate = new TranslateAnimation(startSite, endSite, 0, 0);
        // 根据移动距离与屏幕宽度的比例界定时长，一屏宽共5000毫秒
        long duration = (long) ((Math.abs(endSite - startSite) * 1.0f) / ScreenUtils2.getScreenWidth(context) * 5000);

        translate.setDuration(duration);
        translate.setInterpolator(new LinearInterpolator()); // 刻画为均速
        // Keeps the view at its end position until it is removed.
        translate.setFillAfter(true);
        return translate;
    }
}
