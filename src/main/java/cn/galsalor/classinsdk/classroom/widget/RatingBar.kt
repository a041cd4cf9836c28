/*
 * Fixes the bar at five stars in whole steps. It wraps the platform change callback so that only
 * user changes reach the one listener; setStar sets the rating without notifying it.
 */
package cn.galsalor.classinsdk.classroom.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The evaluation's star bar: whole stars, reported to one listener when the user changes them.
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : android.widget.RatingBar(context, attrs) {

    interface OnRatingChangeListener {
        fun onRatingChange(rating: Float)
    }

    init {
        numStars = 5
        stepSize = 1f
    }

    fun setStar(star: Float) {
        rating = star
    }

    fun setStar(star: Int) = setStar(star.toFloat())

    /**
     * Replaces any earlier listener; passing null still installs a wrapper that ignores every
     * change.
     */
    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        onRatingBarChangeListener = OnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) listener?.onRatingChange(rating)
        }
    }
}
