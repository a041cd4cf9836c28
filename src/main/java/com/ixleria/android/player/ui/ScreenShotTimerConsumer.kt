/*
 * Runs when the auto-hide timer fires and starts the view's slide-out animation on the screenshot
 * container; the emitted tick value is ignored, and nothing happens while slideAnimation is null.
 */
package com.ixleria.android.player.ui

import android.view.View
import com.ixleria.android.R
import io.reactivex.functions.Consumer

class ScreenShotTimerConsumer(private val listener: ScreenShotAnimatorListener) : Consumer<Long> {
    override fun accept(o: Long?) {
        startSlideAnimation(o)
    }

    fun startSlideAnimation(l: Long?) {
        listener.screenShotView.slideAnimation?.let {
            listener.screenShotView.findViewById<View>(R.id.screenShotContainer).startAnimation(it)
        }
    }
}
