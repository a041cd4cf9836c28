/*
 * Hides the wrapped ImageView by setting it to GONE when an animation it listens to ends; the
 * other three callbacks do nothing.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.animation.Animator
import android.view.View
import android.widget.ImageView

class HideViewListener internal constructor(internal val view: ImageView) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    /**
     * Nothing is needed here, because a cancelled Animator also calls onAnimationEnd afterwards,
     * which hides the view.
     */
    override fun onAnimationCancel(animation: Animator) {
        // ignore
    }

    override fun onAnimationRepeat(animation: Animator) {
        // ignore
    }

    override fun onAnimationStart(animation: Animator) {
        // ignore
    }
}
