/*
 * Reads four longs, then two strings with the inherited readString, into private fields.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class SessionInfoPacket : MinaBody() {

    private var _cid: Long = 0
    private var _courseId: Long = 0
    private var _sid: Long = 0
    private var _targetUid: Long = 0
    private var _nickname: String = ""
    private var _avatarUrl: String = ""

    override fun decode(bb: ByteBuffer) {
        _cid = bb.long
        _courseId = bb.long
        _sid = bb.long
        _targetUid = bb.long
        // The nickname must be read first, because each readString call advances the buffer past
        // the string it reads.
        _nickname = readString(bb)
        _avatarUrl = readString(bb)
    }
}
