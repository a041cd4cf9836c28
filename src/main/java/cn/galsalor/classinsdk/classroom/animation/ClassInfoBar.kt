/*
 * Builds two TextViews in a RelativeLayout, the class name and a clock aligned to the parent's
 * end, and refreshes the clock each second from NetworkTime. init must run before any other
 * method, because both views are lateinit. startTimer stores the start and length and starts the
 * tick loop. The running flag and an attach listener restart the loop when the clock view is
 * reattached and stop it on detach.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.galsalor.classinsdk.classroom.util.NetworkTime
import java.util.Locale

/**
 * The state bar: the class name and the time since the class began (or until it begins), ticking each second.
 */
class ClassInfoBar {
    private lateinit var nameView: TextView
    private lateinit var timeView: TextView
    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0
    private var length = 0
    private var running = false

    fun init(context: Context, container: RelativeLayout) {
        nameView = TextView(context)
        timeView = TextView(context)
        timeView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (running) {
                    // Pending ticks are removed before restarting, so only one loop runs and the
                    // clock never advances twice a second.
                    handler.removeCallbacksAndMessages(null)
                    tick()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                handler.removeCallbacksAndMessages(null)
            }
        })
        container.addView(nameView)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        container.addView(timeView, params)
    }

    fun setClassName(name: String) {
        nameView.text = name
    }

    /** startTime in server seconds, length in seconds. */
    fun startTimer(startTime: Int, length: Int) {
        this.startTime = startTime
        this.length = length
        running = true
        handler.removeCallbacksAndMessages(null)
        tick()
    }

    fun hasClassBegun(): Boolean = NetworkTime.getInstance().currentTime >= startTime

    fun isClassOver(): Boolean = NetworkTime.getInstance().currentTime >= startTime + length

    private fun tick() {
        // The absolute difference counts up after the start and down before it. For example,
        // startTime 1000 at time 4725 gives 3725 s, shown as 01:02:05.
        val elapsed = Math.abs(NetworkTime.getInstance().currentTime - startTime)
        timeView.text = String.format(Locale.CHINA, "%02d:%02d:%02d", elapsed / 3600, elapsed % 3600 / 60, elapsed % 60)
        handler.postDelayed({ tick() }, 1000)
    }
}
