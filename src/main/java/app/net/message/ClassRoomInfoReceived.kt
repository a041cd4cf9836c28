/*
 * Decodes a room body: a leading int room code, then the rest parsed as ClassRoomInfo.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.ClassRoomInfo
import java.nio.ByteBuffer

class ClassRoomInfoReceived : MinaBody() {

    /**
     * Set only by decode; reading it earlier throws.
     */
    lateinit var classRoomInfo: ClassRoomInfo
        private set

    var roomCode = 0
        private set


    override fun decode(buffer: ByteBuffer) {
        roomCode = buffer.int
        classRoomInfo = ClassRoomInfo.fromByteBuffer(buffer)
    }
}
