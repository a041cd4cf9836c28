package cn.galsalor.classinsdk.classroom.animation

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import cn.galsalor.classinsdk.classroom.document.DocumentAudioView
import cn.galsalor.classinsdk.classroom.document.DocumentCoderView
import cn.galsalor.classinsdk.classroom.document.DocumentPDFView
import cn.galsalor.classinsdk.classroom.document.DocumentPPTView
import cn.galsalor.classinsdk.classroom.document.DocumentView
import cn.galsalor.classinsdk.classroom.document.DocumentViewContract
import cn.galsalor.classinsdk.classroom.document.DocumentWebApp
import cn.galsalor.classinsdk.classroom.model.WidgetStudentAnswer
import cn.galsalor.protocol.model.CrMemberInfo
import cn.galsalor.protocol.model.EditorAntMove
import cn.galsalor.protocol.model.FootPrint

/**
 * The document area. Documents opened from the cloud disk are shown in the document package's views (a PDF
 * downloaded and laid out, text and code in the code editor, audio and video in the player, PPT and third-party
 * courseware in their pages), which the platform's stand-ins draw. The controller keeps the whiteboard and
 * courseware strokes by board or widget id, the editor actions, the open widgets and the area's state. It hands the
 * board right and the teacher's full size and minimise to the documents it shows, and listens to each of them.
 */
class DocumentController : DocumentViewContract.Listener, DocumentViewContract.TemporaryListener {
    private lateinit var activity: Activity
    private var container: FrameLayout? = null
    private var width = 0
    private var height = 0
    private var classId = 0L
    private var identity: Byte = 0
    private lateinit var me: CrMemberInfo
    val whiteboards = mutableMapOf<String, MutableList<FootPrint>>()
    val coursewares = mutableMapOf<String, MutableList<FootPrint>>()
    val editorActions = mutableListOf<EditorAntMove>()
    val studentAnswers = mutableMapOf<String, WidgetStudentAnswer>()
    /** The documents shown in the area, by file id. */
    val documents = linkedMapOf<String, DocumentView>()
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
        this.activity = activity
        this.container = container
        this.width = width
        this.height = height
        this.classId = classId
        this.identity = identity
        this.me = me
    }

    /** The document opened from the cloud disk: its kind, id, name and address. */
    var openDocument: List<String>? = null
        private set

    private fun open(vararg fields: Any) {
        openDocument = fields.map { it.toString() }
        show()
    }

    /** Shows the view of a document in the area, in place of the one of the same file id; set up before its file id is set. */
    private fun <T : DocumentView> open(view: T, fileId: String, fileName: String, setUp: T.() -> Unit) {
        documents.remove(fileId)?.let { container?.removeView(it); it.release() }
        view.setTitleStr(fileName)
        view.setIdentity(identity.toInt())
        view.setUp()
        view.setFileID(fileId)
        view.setDocumentViewListener(this)
        view.setDocumentTemporaryListener(this)
        container?.addView(view, FrameLayout.LayoutParams(width, height))
        documents[fileId] = view
        view.setPermissions(boardAuthorized)
        if (fullScreen) fit(view)
        if (minimized) view.visibility = View.GONE
    }

    /** Full size (19) when the teacher's palette sets full screen, else a window (18). */
    private fun fit(view: DocumentView) {
        view.setDocumentSizeType(if (fullScreen) 19 else 18)
        view.refreshSizeType()
    }

    fun onOpenPpt(fileId: String, fileName: String, index: Int, currentIndex: Int, maxSize: Int, isLocal: Boolean) {
        open(DocumentPPTView(activity), fileId, fileName) { load() }
        open("ppt", fileId, fileName, index, currentIndex, maxSize)
    }

    fun onOpenImage(fileId: String, fileName: String, url: String) = open("image", fileId, fileName, url)

    fun onOpenThirdParty(fileId: String, fileName: String, path: String, fileSrc: String, resolution: String) {
        open(DocumentWebApp(activity), fileId, fileName) {
            setLoginId(me.uid); setNickName(me.nickname); setResolution(resolution); setWebAppUrl(path); setFileUrl(fileSrc)
        }
        open("thirdParty", fileId, fileName, path)
    }

    fun onOpenEdb(fileId: String, fileName: String, path: String, fileSrc: String, resolution: String) {
        open(DocumentAudioView(activity), fileId, fileName) { setAudioUrl(path) }
        open("edb", fileId, fileName, path)
    }

    fun onOpenAudio(fileId: String, fileName: String, path: String, duration: String, title: String) {
        open(DocumentAudioView(activity), fileId, fileName) { setAudioUrl(path) }
        open("audio", fileId, fileName, path)
    }

    /** A PDF: downloaded by the view's PdfDownloader from the CDN host, then laid out page under page. */
    fun onOpenPdf(fileId: String, fileName: String, url: String) {
        open(DocumentPDFView(activity), fileId, fileName) { setCid(classId); setLoginId(me.uid); setPDFUrl(url) }
        open("pdf", fileId, fileName, url)
    }

    /** A text or code file: its text fetched from the CDN host into the code editor. */
    fun onOpenUrl(fileId: String, fileName: String, url: String) {
        open(DocumentCoderView(activity), fileId, fileName) { setLoginId(me.uid); setNickName(me.nickname); setFileUrl(url); loadFileUrl(url) }
        open("url", fileId, fileName, url)
    }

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
        documents.values.forEach { it.setPermissions(enable) }
    }

    fun setFullScreen(fullScreen: Boolean) {
        if (this.fullScreen == fullScreen) return // each palette repeats it: a size the learner set stays
        this.fullScreen = fullScreen
        documents.values.forEach { fit(it) }
    }

    /** Minimise hides the documents; off, the minimised ones come back. */
    fun setMinimize(minimize: Boolean) {
        minimized = minimize
        documents.values.forEach { if (minimize) it.visibility = View.GONE else it.restore() }
    }

    /** A closed document leaves the area. */
    override fun onDocumentClosed(view: DocumentView) {
        documents.remove(view.fileID)
        container?.removeView(view)
        view.release()
    }

    override fun onDocumentLoaded(view: DocumentView) {}

    override fun onDocumentMaximized(view: DocumentView) {}

    override fun onPositionChanged(view: DocumentView) {}

    override fun onDocumentMinimized(view: DocumentView) {}

    override fun onDocumentRestored(view: DocumentView) {}

    override fun onReset() {}

    override fun onScrollChanged(view: DocumentView, top: Int, deltaY: Int, oldTop: Int, oldDeltaY: Int) {}

    override fun onSizeChanged(view: DocumentView, width: Int, height: Int) {}

    override fun onChildViewClicked(view: DocumentView, childView: View) {}

    /** A document's corner dragged (with the board right): the view resizes itself. */
    override fun onDragStart(left: Int, top: Int, right: Int, bottom: Int) {}

    override fun onDragEnd(view: DocumentView, left: Int, top: Int, right: Int, bottom: Int) {}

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
        documents.values.forEach { it.release() }
        documents.clear()
        container?.removeAllViews()
    }
}
