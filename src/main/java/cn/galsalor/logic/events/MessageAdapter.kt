/*
 * Handles login responses, kick-out notices and user profile packets by command id, writes the
 * outcomes into DataDepot and returns true for every packet. A successful login stores the uid and
 * the server clock offset. It then sends follow-up requests on the message engine before it
 * announces LOGIN_SUCCESS.
 */
package cn.galsalor.logic.events

import app.obvotix.ObvoTixManager
import app.net.message.LoginReceived
import app.net.message.UserInfoPacket
import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketFilter
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.DataDepot
import cn.galsalor.logic.EngineManager
import cn.galsalor.logic.ErrorCodeFactory
import cn.galsalor.logic.SdkFacade
import cn.galsalor.logic.utils.BusinessState

/**
 * 登录、踢出与用户信息数据包的处理
 */
internal class MessageAdapter : PacketFilter {

    private val logger = Logging.DuckLogger(MessageAdapter::class.java)

    override fun accept(engine: ObvoTixManager, header: PacketHeader, body: MinaBody): Boolean {
        // 根据指令的CMD识别进入不同方法
        when (header.commandId) {
            17039364 -> handleLoginResponse(body as LoginReceived)
            17039366 -> handleKickOut()
            50397267 -> handleUserInfo(body as UserInfoPacket)
        }
        return true
    }

    // 用户被踢出
    private fun handleKickOut() {
        Logging.info(logger) { "用户被踢出" }
        DataDepot.businessState.setData(BusinessState.LOGIN_KICK_OUT)
    }

    // 登陆请求响应
    private fun handleLoginResponse(loginReceived: LoginReceived) {
        Logging.info(logger) { "登陆响应" }
        // A revision of zero means success. Any other value becomes an error through
        // ErrorCodeFactory and leaves currentUid and remoteTimeOffset unchanged.
        if (loginReceived.revision == 0) {
            Logging.info(logger) { loginReceived.loginData }
            DataDepot.currentUid = loginReceived.loginData.uid
            // The offset is in whole seconds, with serverTime taken as seconds. For example,
            // serverTime 1000 with a local clock of 990,500 ms gives 1000 - 990 = 10, since the
            // division truncates.
            DataDepot.remoteTimeOffset = (loginReceived.loginData.serverTime - System.currentTimeMillis() / 1000).toInt()
            // Both requests use the uid just received, and both run before LOGIN_SUCCESS is
            // published.
            with(SdkFacade.eventHub) {
                requestUserProfile(EngineManager.msgEngine, loginReceived.loginData.uid)
                sendSessionClose(EngineManager.msgEngine, loginReceived.loginData.uid)
            }
            DataDepot.businessState.setData(BusinessState.LOGIN_SUCCESS)
        } else {
            DataDepot.errorState.setData(ErrorCodeFactory.create(loginReceived.revision))
        }
    }

    // 用户信息包
    private fun handleUserInfo(userInfoPacket: UserInfoPacket) {
        // Packets with a non-zero flag are dropped without logging or updating userInfo.
        if (userInfoPacket.flag == 0) {
            Logging.info(logger) { "用户信息 " + userInfoPacket.data }
            DataDepot.userInfo.setData(userInfoPacket.data)
        }
    }

}
