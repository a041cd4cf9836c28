package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * The "webcamPositionGlobal" palette: the layout mode of the video strip.
 */
class WebCamGlobalData {
    var mode = 0

    fun decode(data: ByteArray) {
        mode = ByteBuffer.wrap(data).int
    }
}
