/*
 * Holds the entered screen weakly, so a finished activity can be collected; activity then yields
 * null, as it does after release.
 */
package cn.galsalor.classinsdk.classroom.util

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The classroom screen currently entered, if any.
 */
object ClassRoomTracker {
    private var current: WeakReference<Activity>? = null

    val activity: Activity?
        get() = current?.get()

    fun enter(activity: Activity) {
        current = WeakReference(activity)
    }

    fun release() {
        current = null
    }
}
