/*
 * Encodes a login request with two zero-terminated strings among single-byte type and option
 * fields.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.LoginSendData
import java.nio.ByteBuffer

/**
 * 发送Login 的消息体
 *
 */
class LoginSend(
    private val loginData: LoginSendData
) : PacketData() {

    /**
     * 6 counts the account type, auth type, repetition and status bytes plus the two terminators;
     * each string adds its getStringLength.
     */
    override fun length() = getStringLength(loginData.account) + 6 + getStringLength(loginData.authTicket)

    override fun toBytes() = ByteBuffer.allocate(length()).apply {
        put(loginData.accountType)
        put(getStringBytes(loginData.account))
        put(0)
        put(loginData.authType)
        put(getStringBytes(loginData.authTicket))
        put(0)
        put(loginData.repetitionOption)
        put(loginData.defaultStatus)
    }.array()
}
