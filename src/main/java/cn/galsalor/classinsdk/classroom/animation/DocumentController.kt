package cn.galsalor.classinsdk.classroom.animation

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import cn.galsalor.classinsdk.classroom.model.WidgetStudentAnswer
import cn.galsalor.protocol.model.CrMemberInfo
import cn.galsalor.protocol.model.EditorAntMove
import cn.galsalor.protocol.model.FootPrint

/**
 * The document area. Rendering of documents is a plain stand-in: the controller keeps the whiteboard and
 * courseware strokes by board or widget id, the editor actions, the open widgets and the area's state.
 */
class DocumentController {
    private var container: FrameLayout? = null
    val whiteboards = mutableMapOf<String, MutableList<FootPrint>>()
    val coursewares = mutableMapOf<String, MutableList<FootPrint>>()
    val editorActions = mutableListOf<EditorAntMove>()
    val studentAnswers = mutableMapOf<String, WidgetStudentAnswer>()
    var boardAuthorized = false
        private set
    var fullScreen = false
        private set
    var minimized = false
        private set
    var scale = 0
        private set
    var page = 0
        private set
    var volume = 0f
        private set

    fun init(
        activity: Activity, container: FrameLayout, width: Int, height: Int, drawingHeight: Int,
        classId: Long, courseId: Long, sessionId: Long, identity: Byte, me: CrMemberInfo
    ) {
        this.container = container
    }

    /** The document opened from the cloud disk: its kind, id, name and address. */
    var openDocument: List<String>? = null
        private set

    private fun open(vararg fields: Any) {
        openDocument = fields.map { it.toString() }
        show()
    }

    fun onOpenPpt(fileId: String, fileName: String, index: Int, currentIndex: Int, maxSize: Int, isLocal: Boolean) = open("ppt", fileId, fileName, index, currentIndex, maxSize)

    fun onOpenImage(fileId: String, fileName: String, url: String) = open("image", fileId, fileName, url)

    fun onOpenThirdParty(fileId: String, fileName: String, path: String, duration: String, resolution: String) = open("thirdParty", fileId, fileName, path)

    fun onOpenEdb(fileId: String, fileName: String, path: String, fileSrc: String, resolution: String) = open("edb", fileId, fileName, path)

    fun onOpenAudio(fileId: String, fileName: String, path: String, duration: String, title: String) = open("audio", fileId, fileName, path)

    fun onOpenText(fileId: String, fileName: String, content: String) = open("text", fileId, fileName, content)

    fun onOpenUrl(fileId: String, fileName: String, url: String) = open("url", fileId, fileName, url)

    fun addWhiteboardFootPrints(boardId: String, prints: List<FootPrint>) {
        whiteboards.getOrPut(boardId) { mutableListOf() }.addAll(prints)
    }

    fun addCoursewareFootPrints(prints: List<FootPrint>, widgetId: String) {
        coursewares.getOrPut(widgetId) { mutableListOf() }.addAll(prints)
    }

    fun clearWhiteboard(boardId: String) {
        whiteboards.remove(boardId)
    }

    fun applyEditorData(data: EditorAntMove) {
        editorActions.add(data)
    }

    fun showStudentAnswer(answer: WidgetStudentAnswer) {
        studentAnswers[answer.widgetId] = answer
    }

    fun closeWidget(widgetId: String) {
        studentAnswers.remove(widgetId)
        coursewares.remove(widgetId)
    }

    fun setBoardAuthorized(enable: Boolean) {
        boardAuthorized = enable
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setMinimize(minimize: Boolean) {
        minimized = minimize
    }

    fun onScaleChanged(pos: Int) {
        scale = pos
    }

    fun onPageSwitched(pos: Int) {
        page = pos
    }

    fun setProgress(progress: Float) {
        volume = progress
    }

    fun show() {
        container?.visibility = View.VISIBLE
    }

    fun hide() {
        container?.visibility = View.GONE
    }

    fun pause() {}

    fun refresh() {}

    fun clear() {
        whiteboards.clear()
        coursewares.clear()
    }

    fun release() {
        clear()
        container?.removeAllViews()
    }
}
