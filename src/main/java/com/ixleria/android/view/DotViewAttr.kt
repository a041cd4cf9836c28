/*
 * Reads a red dot badge's look from the RedDotView styleable set: fill and text colors, text size,
 * diameter, height, and an optional ring with its color and width. The fallbacks for dimensions
 * (10, 10 and 4 px, and 15 px for text) are raw pixels. Only dotDiameter and dotColor can change
 * after construction.
 */
package com.ixleria.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.ixleria.android.R

class DotViewAttr(context: Context, attrs: AttributeSet) {

    var dotDiameter: Int
    var dotColor: Int
    val dotTextSize: Float
    val dotHeight: Int
    val dotTextColor: Int
    val dotRingColor: Int
    val dotShowRing: Boolean
    val dotRingWidth: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedDotView)
        dotColor = typedArray.getColor(R.styleable.RedDotView_dot_color, Color.RED)
        dotTextSize = typedArray.getDimension(R.styleable.RedDotView_dot_text_size, 15f)
        dotDiameter = typedArray.getDimensionPixelSize(R.styleable.RedDotView_dot_diameter, 10)
        dotHeight = typedArray.getDimensionPixelSize(R.styleable.RedDotView_dot_height, 10)
        dotTextColor = typedArray.getColor(R.styleable.RedDotView_dot_text_color, Color.WHITE)
        dotRingColor = typedArray.getColor(R.styleable.RedDotView_dot_ring_color, Color.WHITE)
        dotShowRing = typedArray.getBoolean(R.styleable.RedDotView_dot_show_ring, false)
        dotRingWidth = typedArray.getDimensionPixelSize(R.styleable.RedDotView_dot_ring_width, 4)
        typedArray.recycle()
    }
}
