/*
 * Handles shared packets by command id: public IP, server name token, load-balance assignment, two
 * kinds of check-in reply and CDN info. Results go into SdkConfig, ClassroomSession and DataDepot.
 * Progress is published as BusinessState values, or as ErrorCodeFactory errors when a result code
 * is non-zero. A successful load-balance reply moves the client from the LB engine onto the
 * message engine. Unmatched commands are ignored, and accept returns false in every case.
 */
package cn.galsalor.logic.events

import app.engine.EngineFactory
import app.obvotix.ObvoTixManager
import app.net.message.CdnInfoResponse
import app.net.message.CheckInResponse
import app.net.message.IpAddressPacket
import app.net.message.LegacyCheckInResponse
import app.net.message.LoadBalanceReceived
import app.net.message.ServerNamePacket
import cn.galsalor.classin.logger.Logging
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketFilter
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.DataDepot
import cn.galsalor.logic.EngineManager
import cn.galsalor.logic.ErrorCodeFactory
import cn.galsalor.logic.SdkConfig
import cn.galsalor.logic.utils.BusinessState
import cn.galsalor.protocol.model.CheckInReceivedData

/**
 * 部分共用数据包的处理,结果交由DataDepot等保存
 */
internal class SharedCodec : PacketFilter {

    private val logger = Logging.DuckLogger(SharedCodec::class.java)

    override fun accept(engine: ObvoTixManager, header: PacketHeader, body: MinaBody): Boolean {
        // 根据指令的CMD识别进入不同方法
        when (header.commandId) {
            17039371 -> {
                // IP地址包(处理)
                SdkConfig.ipAddress = (body as IpAddressPacket).data
                SdkConfig.ipAddress?.let { ipAddress -> Logging.info(logger) { "Public network ip is $ipAddress" } }
            }
            17039373 -> {
                // 服务器名称包
                handleAccessService(body as ServerNamePacket)
            }
            16973827 -> {
                // 分配服务器的包
                handleLoadBalance(body as LoadBalanceReceived)
            }
            17039378 -> {
                // CheckIn响应包
                handleCheckIn(
                    (body as LegacyCheckInResponse).resultCode,
                    body.data
                )
            }
            17039374 -> {
                // 答复checkin数据包
                handleCheckIn(
                    (body as CheckInResponse).resultCode,
                    body.data
                )
            }

            17039372 -> {
                // cdn信息包
                handleCdnInfo(body as CdnInfoResponse)
            }
        }
        return false
    }


    // 分配服务器
    private fun handleLoadBalance(loadBalance: LoadBalanceReceived) {
        Logging.info(logger) { "分配服务器响应" }
        // LOAD_BALANCE_COMPLETE is published before any reconnect. It is also published when
        // clientPorts is null or empty, and in that case no message connection is opened.
        if (loadBalance.revision != 0) {
            DataDepot.errorState.setData(ErrorCodeFactory.create(loadBalance.revision))
        } else {
            DataDepot.businessState.setData(BusinessState.LOAD_BALANCE_COMPLETE)
            val ipAddr: String? = loadBalance.loadBalanceData.ipAddr()
            loadBalance.loadBalanceData.clientPorts?.let {
                if (it.isNotEmpty()) {
                    EngineManager.lbEngine.disconnect()
                    // Only the first port is used, so ports [8000, 8001] connect to 8000. The LB
                    // engine is disconnected first, and ipAddr must be non-null here because !!
                    // throws otherwise.
                    EngineManager.connectMessage(ipAddr!!, it[0].toInt())
                }
            }
        }
    }

    // CheckIn响应
    private fun handleCheckIn(resultCode: Int, data: CheckInReceivedData) {
        Logging.info(logger) { "CheckIn响应" }
        if (resultCode == 0) {
            Logging.info(logger) { data }
            // The session key is installed and checkInData stored before CHECK_IN_COMPLETE is
            // published, so observers of that state find both already set.
            EngineFactory.setPrivateKey(data.sessionKey)
            DataDepot.checkInData = data
            DataDepot.businessState.setData(BusinessState.CHECK_IN_COMPLETE)
        } else {
            DataDepot.errorState.setData(ErrorCodeFactory.create(resultCode))
        }
    }

    // 服务器名称(User Token)
    private fun handleAccessService(packet: ServerNamePacket) {
        if (packet.flag == 0) {
            SdkConfig.token = packet.serverName
            // The same server name goes to both SdkConfig.token and ClassroomSession.webToken. A
            // non-zero flag leaves both untouched.
            ClassroomSession.webToken = packet.serverName
            Logging.info(logger) { "Access Service Name is ${packet.serverName}" }
        }
    }

    // Cdn包
    private fun handleCdnInfo(cdn: CdnInfoResponse) {
        if (cdn.status == 0) {
            Logging.info(logger) { "CDN INFO ${cdn.cdnInfo}" }
            // A zero status with a null cdnInfo changes nothing and publishes no CDN_SHOT.
            cdn.cdnInfo?.let {
                DataDepot.cdnInfo = it
                DataDepot.businessState.setData(BusinessState.CDN_SHOT)
            }
        }
    }

}
