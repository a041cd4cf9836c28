package cn.galsalor.classinsdk.classroom.drawingview.callback

import java.util.UUID

/**
 * Told the UUID of a shape the drawing view finished.
 */
interface DrawingConfigurator {
    fun onDrawingUuid(uuid: UUID?)
}
