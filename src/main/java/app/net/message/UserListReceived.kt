/*
 * Decodes a user list: course and session longs and an action int, a counted run of UserBasic
 * entries, then a description string and a trailing int; only the list is public.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.UserBasic
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * UserList 的消息体
 *
 */
class UserListReceived : MinaBody() {

    lateinit var userList: List<UserBasic>
        private set

    private var courseId = 0L
    private var sessionId = 0L
    private var actionId = 0
    private var descriptionId = ""
    private var accompaniment = 0

    override fun decode(buffer: ByteBuffer) {
        courseId = buffer.long
        sessionId = buffer.long
        actionId = buffer.int
        val size = buffer.int
        // Negative counts or counts above the remaining bytes throw before the array is created; a
        // passing count can still underflow inside an entry.
        if (size < 0 || size > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        userList = Array(size) {
            // Each entry reads its id long before its string.
            UserBasic(buffer.long, getString(buffer))
        }.asList()
        descriptionId = getString(buffer)
        accompaniment = buffer.int
    }

}
