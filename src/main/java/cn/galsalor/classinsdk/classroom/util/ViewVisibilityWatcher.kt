package cn.galsalor.classinsdk.classroom.util

import android.view.View

/**
 * Tells its listener when the watched view's system UI becomes visible or hidden.
 */
class ViewVisibilityWatcher {
    private var listener: VisibilityListener? = null

    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    fun watchLayout(view: View?): ViewVisibilityWatcher {
        view?.setOnSystemUiVisibilityChangeListener { flags ->
            listener?.onVisibilityChanged(flags and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
        }
        return this
    }

    fun setListener(listener: VisibilityListener?) {
        this.listener = listener
    }
}
