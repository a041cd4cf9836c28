/*
 * Reacts to the shrink animation that ScreenShotView.show starts. When the animation begins, it
 * hides the bottom caption. When it ends, it shows the caption again, reports onShown, routes taps
 * on the container to onClick and starts a three-second timer whose ScreenShotTimerConsumer slides
 * the preview away. The timer's Disposable is stored on the view so that a later show or a right
 * swipe can cancel it.
 */
package com.ixleria.android.player.ui

import android.animation.Animator
import android.view.View
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.ixleria.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class ScreenShotAnimatorListener(internal val screenShotView: ScreenShotView, internal val listener: ScreenShotActionListener) : Animator.AnimatorListener {


    override fun onAnimationEnd(animation: Animator?) {
        screenShotView.run {
            clearAnimation()
            screenShotView.findViewById<TextView>(R.id.screenShotBottom).run {
                visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(this, View.VISIBLE)
                listener.onShown()
            }
            screenShotView.findViewById<SlideRightView>(R.id.screenShotContainer).setOnClickListener {
                listener.onClick()
            }
            // The timer result is moved to the main thread because the consumer starts a view
            // animation.
            screenShotView.disposable = Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(ScreenShotTimerConsumer(this@ScreenShotAnimatorListener))
        }
    }

    override fun onAnimationStart(animation: Animator?) {
        screenShotView.findViewById<TextView>(R.id.screenShotBottom).run {
            visibility = View.GONE
            VdsAgent.onSetViewVisibility(this, View.GONE)
        }
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

}
