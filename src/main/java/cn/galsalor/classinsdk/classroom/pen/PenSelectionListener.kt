package cn.galsalor.classinsdk.classroom.pen

/**
 * Told the pen size (scale) and colour (page) chosen in the pen colour window.
 */
interface PenSelectionListener {
    fun onScaleChanged(pos: Int, scale: Float)

    fun onPageSwitched(pos: Int)
}
