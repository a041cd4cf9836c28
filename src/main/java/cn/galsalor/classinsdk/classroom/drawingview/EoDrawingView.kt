/*
 * Keeps the room's drawing state in memory: foot prints and image names accumulate through
 * drawFootPrints and addImage, and getBrush reads back the pen set by applyPenSettings or
 * resetTouchState. The inner Configurator collects listeners through chained setters, and the
 * shown code calls only two of them: the state listener from apply, and the UUID listener when
 * addImage runs. Image keys are strings, while removeShape and that listener work with UUIDs
 * derived from them by name-based hashing, so one key always gives the same UUID.
 */
package cn.galsalor.classinsdk.classroom.drawingview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingColorListener
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingConfigurator
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingStateListener
import cn.galsalor.classinsdk.classroom.drawingview.brush.drawing.BrushSettings
import cn.galsalor.classinsdk.classroom.drawingview.brush.drawing.DrawingBrush
import cn.galsalor.classinsdk.classroom.drawingview.listener.DrawLayerListener
import cn.galsalor.protocol.model.FootPrint
import java.util.UUID

/**
 * The board's drawing surface. Rendering is a plain stand-in: the view keeps the foot prints and images it is
 * given (what the room drew) and the pen settings, and draws nothing itself.
 */
class EoDrawingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val footPrints = mutableListOf<FootPrint>()
    val images = mutableMapOf<String, String>()
    var isDisableTouchDraw = false
        private set
    var sendMessagePath = ""
    var loginId = 0L
    /**
     * -1 means no pen has been set; resetTouchState returns to it, and getBrush then reports size
     * -1.0.
     */
    private var penSize = -1
    private var penColor = -1
    /**
     * Never assigned after this, so Configurator.apply always reports 0.0.
     */
    private var page = 0.0
    var isEraser = false
        private set
    var drawScaleMode = 0
    var sendDrawIndex = true
    var totalHeight = 0
    var isTouchPass = false
    var isSelecting = false
        private set
    private val configurator = Configurator()

    inner class Configurator {
        private var paletteColor = 0
        private var pageCount = 0
        private var stateListener: DrawingStateListener? = null
        private var dataListener: DrawingColorListener? = null
        private var config: DrawingConfigurator? = null
        private var layerListener: DrawLayerListener? = null
        private var height = 0

        fun setPaletteColor(color: Int) = apply { paletteColor = color }
        fun setPageCount(count: Int) = apply { pageCount = count }
        fun setStateListener(listener: DrawingStateListener?) = apply { stateListener = listener }
        fun setDataListener(listener: DrawingColorListener?) = apply { dataListener = listener }
        fun setConfig(config: DrawingConfigurator?) = apply { this.config = config }
        fun setDrawingCallback(listener: DrawLayerListener?) = apply { layerListener = listener }
        fun setHeight(height: Int) = apply { this.height = height }

        /** A brush type, color or width for the document's pen: only the rendering would use it. */
        fun with(setting: Any?) = this
        // Reports the current page with sync false to the state listener, and does nothing if none
        // is set.
        fun apply() {
            stateListener?.onPageChanged(false, page)
        }

        fun onDrawingUuid(uuid: UUID) {
            config?.onDrawingUuid(uuid)
        }
    }

    fun getConfigurator(): Configurator = configurator

    fun setDisableTouchDraw(disable: Boolean) {
        isDisableTouchDraw = disable
    }

    fun isPenActive(): Boolean = !isDisableTouchDraw

    fun applyPenSettings(scale: Float, size: Int, color: Int) {
        // The size is scaled, then truncated toward zero: size 4 at scale 1.5 gives 6, and at 0.3
        // it gives 1.
        penSize = (size * scale).toInt()
        penColor = color
    }

    fun resetTouchState() {
        penSize = -1
        penColor = -1
        isEraser = false
    }

    fun useEraser() {
        isEraser = true
    }

    /** The default pen (size 4) at the given scale. */
    fun setDrawPenMode(scale: Float) = applyPenSettings(scale, 4, penColor)

    fun enableSelect() {
        isSelecting = true
    }

    fun disableSelect() {
        isSelecting = false
    }

    /** Nothing is drawn by the stand-in, so no shape can be selected to delete. */
    fun deleteSelected() {}

    /**
     * Builds a new brush on each call from the current pen, so changing the returned object leaves
     * the view's pen fields as they are.
     */
    fun getBrush(): BrushSettings = DrawingBrush(penSize.toFloat(), penColor)

    fun drawFootPrints(prints: List<FootPrint>) {
        footPrints.addAll(prints)
        // Prints are appended, not replaced, so the list grows until clear or undo.
        invalidate()
    }

    fun clear() {
        footPrints.clear()
        images.clear()
        invalidate()
    }

    fun addImage(uuid: String, fileName: String) {
        images[uuid] = fileName
        // The key is stored as given, but the UUID listener gets a name-based UUID of its UTF-8
        // bytes; with DrawingCallback as that listener, removeShape then hashes the keys the same
        // way and drops the image just added.
        configurator.onDrawingUuid(UUID.nameUUIDFromBytes(uuid.toByteArray()))
    }

    fun removeShape(uuid: UUID?) {
        // Removes every key whose UUID matches; a null uuid matches none.
        images.keys.removeAll { UUID.nameUUIDFromBytes(it.toByteArray()) == uuid }
    }

    fun sendPath(path: String) {
        sendMessagePath = path
    }

    fun undo() {
        // Drops only the last foot print; an empty list is left unchanged.
        if (footPrints.isNotEmpty()) footPrints.removeAt(footPrints.size - 1)
    }

    fun redo() {}

    fun onResume() {}

    fun release() {
        // Only the stored prints and images are emptied; pen settings and listeners stay.
        clear()
    }

    fun setPhotoSize(size: Long) {}

    fun setClassRoomWidthScale(scale: Float) {}

    fun setTextScale(scale: Float) {}

    fun setDrawingViewTextScale(scale: Float) {}

    fun setDrawingViewWidth(width: Int) {}

    fun setCurrentBlackBoardEdbState(state: Int) {}
}
