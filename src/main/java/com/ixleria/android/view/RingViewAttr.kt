/*
 * Reads the CircleRingView styled attributes once, at construction, into read-only fields. When an
 * attribute is absent, the fallback is ring colour 0xffff0000, background 0xffffffff, diameter 40,
 * width 10, no animation and speed 100.
 */
package com.ixleria.android.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import com.ixleria.android.R

class RingViewAttr(context: Context, attrs: AttributeSet) {
    val ringColor: Int
    val ringBgColor: Int
    val ringDiameter: Int
    val ringWidth: Int
    val isShowAnim: Boolean
    val speed: Int

    init {
        val arr: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleRingView)
        ringColor = arr.getColor(R.styleable.CircleRingView_c_color, 0xffff0000.toInt())
        ringBgColor = arr.getColor(R.styleable.CircleRingView_c_bg_color, 0xffffffff.toInt())
        // The fallbacks for diameter and width are already pixels, so they do not scale with
        // screen density.
        ringDiameter = arr.getDimensionPixelSize(R.styleable.CircleRingView_c_diameter, 40);
        ringWidth = arr.getDimensionPixelSize(R.styleable.CircleRingView_c_width, 10);
        isShowAnim = arr.getBoolean(R.styleable.CircleRingView_c_is_show_anim, false)
        speed = arr.getInt(R.styleable.CircleRingView_c_speed, 100)
        // Recycle returns the TypedArray, so every read has to come before this call.
        arr.recycle()
    }
}
