package cn.galsalor.classinsdk.classroom.animation

import android.app.Activity
import android.widget.FrameLayout
import cn.galsalor.classinsdk.classroom.model.SmallBlackboard

/**
 * The small blackboards each student answers on: the one shown, and each member's content and editor actions.
 * Rendering is a plain stand-in.
 */
class SmallDrawController {
    private var container: FrameLayout? = null
    var shown: SmallBlackboard? = null
        private set
    val contents = mutableMapOf<Long, String>()
    val actions = mutableMapOf<Long, MutableList<String>>()

    fun init(activity: Activity, container: FrameLayout, layoutSizes: IntArray, classId: Long, courseId: Long, sessionId: Long) {
        this.container = container
    }

    fun showBlackboard(blackboard: SmallBlackboard) {
        shown = blackboard
    }

    fun hideBlackboard() {
        shown = null
    }

    fun applyContent(uid: Long, json: String) {
        contents[uid] = json
    }

    fun applyActions(uid: Long, list: List<String>) {
        actions.getOrPut(uid) { mutableListOf() }.addAll(list)
    }

    fun release() {
        contents.clear()
        actions.clear()
    }
}
