package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * An "award<uid>" palette: how many awards the member holds.
 */
class Awards {
    var times = 0

    fun decode(data: ByteArray) {
        times = ByteBuffer.wrap(data).int
    }
}
