/*
 * Keeps the tab blackboards' state without drawing it: strokes per board path, inserted image
 * paths, the board now shown, the scale and page positions, and the ids passed to init.
 * appendFootPrints adds to a path's strokes, creating the list on first use. restoreFootPrints
 * replaces them with a copy of the history. showBlackboard makes the container visible, while
 * hideBlackboard only clears the shown board.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import cn.galsalor.classinsdk.classroom.model.SmallBlackboard
import cn.galsalor.protocol.model.FootPrint

/**
 * The tab blackboards ("WhiteBoard-TabBlackboard…" paths): strokes kept by path, images inserted, shown while
 * the teacher shares one. Rendering is a plain stand-in.
 */
class ClassroomBoardHost {
    private var container: FrameLayout? = null
    val boards = mutableMapOf<String, MutableList<FootPrint>>()
    val images = mutableListOf<String>()
    var shown: SmallBlackboard? = null
        private set
    var scale = 0
        private set
    /**
     * Set by onPageSwitched. It names the shown board in pageId, so page 2 gives
     * "WhiteBoard-TabBlackboard2".
     */
    var page = 0
        private set
    var classId = 0L
        private set
    var courseId = 0L
        private set
    var sessionId = 0L
        private set

    /** The path of the tab board now shown. */
    val pageId: String
        get() = "WhiteBoard-TabBlackboard$page"

    fun init(activity: Activity, container: FrameLayout, layoutSizes: IntArray, identity: Byte, classId: Long, courseId: Long, sessionId: Long) {
        this.container = container
        this.classId = classId
        this.courseId = courseId
        this.sessionId = sessionId
    }

    fun appendFootPrints(path: String, prints: List<FootPrint>) {
        boards.getOrPut(path) { mutableListOf() }.addAll(prints)
    }

    /** History replaces what the board held. */
    fun restoreFootPrints(path: String, prints: List<FootPrint>) {
        boards[path] = prints.toMutableList()
    }

    fun insertImage(path: String) {
        images.add(path)
    }

    fun showBlackboard(blackboard: SmallBlackboard) {
        shown = blackboard
        container?.visibility = View.VISIBLE
    }

    fun hideBlackboard() {
        shown = null
    }

    fun onScaleChanged(pos: Int) {
        scale = pos
    }

    fun onPageSwitched(pos: Int) {
        page = pos
    }

    /**
     * Empties the strokes and images only; the ids, page, scale and shown board keep their values.
     */
    fun release() {
        boards.clear()
        images.clear()
    }
}
