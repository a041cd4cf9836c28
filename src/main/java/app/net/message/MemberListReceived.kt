/*
 * Decodes a member list: a header of session long, action byte, timestamp and operation, a counted
 * run of MemberBasic entries, then a description string and a trailing int. Only the list and
 * session id are public.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.MemberBasic
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * MemberList 的消息体
 *
 */
class MemberListReceived : MinaBody() {

    lateinit var memberList: List<MemberBasic>
        private set
    var sessionId = 0L
        private set

    private var actionId: Byte = 0
    private var timestamp = 0L
    private var operation = 0
    private var descriptionId = ""
    private var accompaniment = 0

    override fun decode(buffer: ByteBuffer) {
        sessionId = buffer.long
        actionId = buffer.get()
        timestamp = buffer.long
        operation = buffer.int
        val size = buffer.int
        // Negative counts or counts above the remaining bytes throw before the array is built; a
        // passing count can still run out mid-entry, where the buffer reads throw.
        if (size < 0 || size > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        memberList = Array(size) {
            // Each entry reads an id long, a string via getString, then two bytes, in that order.
            MemberBasic(buffer.long, getString(buffer), buffer.get(), buffer.get())
        }.asList()
        descriptionId = getString(buffer)
        accompaniment = buffer.int
    }
}
