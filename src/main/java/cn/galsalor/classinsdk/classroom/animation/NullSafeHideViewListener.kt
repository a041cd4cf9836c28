/*
 * Works like HideViewListener but takes a nullable ImageView, so a missing view turns the end
 * callback into a no-op.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.animation.Animator
import android.view.View
import android.widget.ImageView

class NullSafeHideViewListener internal constructor(internal val view: ImageView?) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        // Cancelling also reaches this callback, after onAnimationCancel.
        view?.visibility = View.GONE
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
