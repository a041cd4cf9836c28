package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * The responder tool's window: position, z order and state.
 */
class ResponderGlobalData {
    var x = 0
    var y = 0
    var z = 0
    var state = 0

    fun encodes(): ByteArray = ByteBuffer.allocate(lengths).putInt(x).putInt(y).putInt(z).putInt(state).array()

    val lengths: Int
        get() = 16
}
