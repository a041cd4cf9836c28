/*
 * Decodes a login reply: a revision int, then a long and two ints passed straight into
 * LoginReceivedData.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.LoginReceivedData
import java.nio.ByteBuffer

/**
 *  Login 的消息体
 *
 */
class LoginReceived : MinaBody() {

    lateinit var loginData: LoginReceivedData
        private set
    var revision = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        revision = buffer.int
        // Kotlin evaluates arguments left to right, so the long is read before the two ints.
        loginData = LoginReceivedData(buffer.long, buffer.int, buffer.int)
    }
}
