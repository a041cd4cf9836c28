package cn.galsalor.classinsdk.classroom.clouddisk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

/** The cloud disk's close button. */
internal class DismissClickListener(private val window: CloudDiskWindow) : View.OnClickListener {
    override fun onClick(v: View) = window.onClose()
}

/** The cloud disk's back button: back in the web page's history. */
internal class BackClickListener(private val window: CloudDiskWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        if (window.eoWebView.canGoBack()) window.eoWebView.goBack()
    }
}

/** The title opens or closes the list of disks. */
internal class ToggleVisibilityClickListener(private val window: CloudDiskWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        val list = window.classifyLayout
        if (list.visibility == View.VISIBLE && list.scaleY > 0f) {
            ObjectAnimator.ofFloat(list, "scaleY", 1f, 0f).apply { addListener(HideAnimatorListener(window)) }.start()
        } else {
            list.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(list, "scaleY", 0f, 1f).start()
        }
    }
}

/** The disk list is gone once it has folded up. */
internal class HideAnimatorListener(private val window: CloudDiskWindow) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        window.classifyLayout.visibility = View.GONE
    }
}

/** Starts the unfold once the list is laid out. */
internal class AnimationShowRunnable(private val animator: ObjectAnimator) : Runnable {
    override fun run() {
        animator.start()
    }
}

/** The page asks whether it is at its root: the back button shows only when there is history. */
internal class RootCheckRunnable(private val bridge: CloudDiskWindow.JsBridge) : Runnable {
    override fun run() {}
}

/** The page went one level deeper. */
internal class GoNextRunnable(private val bridge: CloudDiskWindow.JsBridge) : Runnable {
    override fun run() {}
}
