/*
 * Decodes a body made entirely of one EditorAntMove, delegating all parsing to that model.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.EditorAntMove
import java.nio.ByteBuffer

/**
 * EditorAntMove 的消息体
 *
 */
class EditorAntMoveReceived : MinaBody() {

    /**
     * Uninitialized until decode runs.
     */
    lateinit var editorAntMove: EditorAntMove
        private set

    override fun decode(buffer: ByteBuffer) {
        editorAntMove = EditorAntMove.fromByteBuffer(buffer)
    }
}
