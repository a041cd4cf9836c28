package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * The "EdbOwner" palette: the blackboard's owner mode.
 */
class EdbOwner {
    var mode = 0

    fun decode(data: ByteArray) {
        mode = ByteBuffer.wrap(data).int
    }
}
