/*
 * Builds and sends the login-phase packets for a given engine. Each method wraps its arguments in
 * a message body and creates a header through PacketHeader.FACTORY, sized from that body's
 * length(). It then passes both to sendPacketWithBody, or sends a bare header with length 0. When
 * the engine is null, only the log line runs and nothing is sent.
 */
package cn.galsalor.logic.dispatch

import app.obvotix.ObvoTixManager
import app.net.message.LoginSend
import app.net.message.SingleLongRequest
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.DataDepot
import cn.galsalor.protocol.model.LoginSendData

class LoginSender {

    private val logger: DuckLogger = Logging.DuckLogger(this::class.java)

    fun sendLogin(engine: ObvoTixManager?, account: String, authTicket: String) {
        Logging.info(logger) { "Request Login" }
        engine?.also {
            // An empty ticket selects the six-field LoginSendData form, with an empty ticket
            // string and fixed filler values. A non-empty ticket uses the two-field form. Both
            // branches send under the same command code.
            if (authTicket.isEmpty()) {
                LoginSend(LoginSendData(account, "", 0, 0xFF.toByte(), 0, 0)).let { body ->
                    val header = PacketHeader.FACTORY.create(17039364, body.length())
                    it.sendPacketWithBody(header, body)
                }
            } else {
                LoginSend(LoginSendData(account, authTicket)).let { body ->
                    val header = PacketHeader.FACTORY.create(17039364, body.length())
                    it.sendPacketWithBody(header, body)
                }
            }
        }
    }

    fun requestUserProfile(engine: ObvoTixManager?, uid: Long) {
        Logging.info(logger) { "Request User Profile" }
        engine?.also {
            val body = SingleLongRequest(uid)
            val header = PacketHeader.FACTORY.create(50397267, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendSessionClose(engine: ObvoTixManager?, uid: Long) {
        Logging.info(logger) { "Login Complete Vo" }
        engine?.also {
            // Uses the caller's uid as the header id, not DataDepot.loginId, and a length of 0
            // because no body follows the header.
            val header = PacketHeader.FACTORY.create(17039367, 0, uid)
            it.sendHeaderOnly(header)
        }
    }

    fun sendLogoutAll(engine: ObvoTixManager?) {
        Logging.info(logger) { "Logout All" }
        engine?.also {
            val header = PacketHeader.FACTORY.create(17039365, 0, DataDepot.loginId)
            it.sendHeaderOnly(header)
        }
    }

}
