/*
 * Converts dp to pixels as density times dp plus 0.5, truncated, which rounds non-negative values;
 * a null context uses density 1. E.g. density 2.75 and 10 dp give 28.
 */
package cn.galsalor.classinsdk.classroom.util

import android.content.Context

/**
 * dp to pixels with the display's density, rounded.
 */
object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = ((context?.resources?.displayMetrics?.density ?: 1f) * dp + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dipToPx(context: Context?, dp: Float): Int = dp2px(context, dp)
}
