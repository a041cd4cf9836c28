/*
 * Contract for a ring view that redraws from a percentage, as CircleRingView does.
 */
package com.ixleria.android.view

interface ICircleRingView {
    /**
     * 设置进度百分比
     */
    fun setPercent(percent: Int)
}
