package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * The "shareWidgetglobalData" palette: whether the shared widget is full screen or minimised (one byte each).
 */
class ShareWidgetGlobalData {
    var fullScreen = false
    var isMinimize = false

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        fullScreen = buffer.get().toInt() != 0
        isMinimize = buffer.get().toInt() != 0
    }
}
