package cn.galsalor.classinsdk.classroom.drawingview.callback

/**
 * Told the drawing view's tool state and page changes.
 */
interface DrawingStateListener {
    fun onStateChanged(state: Int)

    fun onPageChanged(sync: Boolean, page: Double)
}
