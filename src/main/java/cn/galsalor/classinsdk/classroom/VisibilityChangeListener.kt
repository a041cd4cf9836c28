/*
 * Reapplies the activity's window flags each time the watched view becomes invisible.
 */
package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.util.ViewVisibilityWatcher

/**
 * 变为不可见时重新调用 [ClassRoomActivity.applyWindowFlags]。
 */
class VisibilityChangeListener internal constructor(
    private val activity: ClassRoomActivity
) : ViewVisibilityWatcher.VisibilityListener {

    override fun onVisibilityChanged(visible: Boolean) {
        // Becoming visible triggers nothing, so flags are reapplied only on the hide transition.
        if (!visible) {
            activity.applyWindowFlags()
        }
    }
}
