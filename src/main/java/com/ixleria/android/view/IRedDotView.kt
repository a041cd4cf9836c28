/*
 * Contract for a badge dot view: setting its number and color, placing it relative to another
 * view, and switching to a plain dot without text.
 */
package com.ixleria.android.view

import android.view.View

interface IRedDotView {
    /**
     * 设置圆点的文字
     */
    fun setText(text: Int)

    /**
     * 设置圆点的颜色
     */
    fun setDotColor(colorId: Int)

    /**
     * 设置文字相对于圆点的偏移位置
     */
    fun setOffset(view: View, x: Int, y: Int, x1: Int, y1: Int)

    /**
     * 设置相对于view的偏移
     */
    fun setOffset(view: View)

    //设置是否只是红点
    fun setOnlyDotMode(onlyDot: Boolean)
}
