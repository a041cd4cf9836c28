/*
 * Reads the audio button's attributes from the AudioIntroView styleable set into mutable fields;
 * when the layout omits an attribute, the field keeps its initializer.
 */
package com.ixleria.android.view

import android.content.Context
import android.util.AttributeSet

import com.ixleria.android.R

class AudioViewAttr (context: Context, attr: AttributeSet) {

    /**
     * 语音播放按钮的宽度（像素）
     */
    var width = 216

    /**
     * 语音播放按钮的高度（像素）
     */
    var height = 64

    /**
     * 语音播放按钮文字的颜色
     */
    var textColor = 0xFFFFFFFF.toInt()

    /**
     * 语音播放背景渐变的初始颜色
     */
    var bgStartColor = 0xFF888888.toInt()

    /**
     * 语音播放背景渐变的终止颜色
     */
    var bgEndColor = 0xFF888888.toInt()

    /**
     * 语音播放背景的蒙层颜色
     */
    var maskColor = 0xFF888888.toInt()

    /**
     * 语音播放按钮的文字
     */
    var text = ""

    /**
     * 语音播放按钮的文字大小
     */
    var textSize = 27

    /**
     * 语音播放里喇叭的宽度，高度
     */
    var speakerWAH = 30

    /**
     * 语音播放里喇叭的颜色
     */
    var speakerColor = 0xFFFFFFFF.toInt()

    /**
     * getDimensionPixelSize converts dimension attributes to whole pixels, but fallbacks such as
     * 216, 64 and 27 are already raw pixels and are not scaled for density. The TypedArray is
     * recycled once all values are read, so it must not be used afterwards.
     */
    init {
        val typeArray = context.obtainStyledAttributes(attr, R.styleable.AudioIntroView)
        width = typeArray.getDimensionPixelSize(R.styleable.AudioIntroView_av_width, width)
        height = typeArray.getDimensionPixelSize(R.styleable.AudioIntroView_av_height, height)
        textColor = typeArray.getColor(R.styleable.AudioIntroView_av_text_color, textColor)
        bgStartColor = typeArray.getColor(R.styleable.AudioIntroView_av_bg_start_color, bgStartColor)
        bgEndColor = typeArray.getColor(R.styleable.AudioIntroView_av_bg_end_color, bgEndColor)
        maskColor = typeArray.getColor(R.styleable.AudioIntroView_av_mask_color, maskColor)
        // getString returns null for a missing attribute; the empty string keeps text non-null for
        // measuring and drawing.
        text = typeArray.getString(R.styleable.AudioIntroView_av_text) ?: ""
        textSize = typeArray.getDimensionPixelSize(R.styleable.AudioIntroView_av_text_size, textSize)
        speakerWAH = typeArray.getDimensionPixelSize(R.styleable.AudioIntroView_av_speaker_wAh, speakerWAH)
        speakerColor = typeArray.getColor(R.styleable.AudioIntroView_av_speaker_color, speakerColor)
        typeArray.recycle()
    }
}
