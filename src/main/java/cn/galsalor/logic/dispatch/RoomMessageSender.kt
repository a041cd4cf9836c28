/*
 * Sends room control messages through an IStrategy supplied by the caller: load balance, status
 * report, check-in, exit and close. Each method logs before it sends, so the log line appears even
 * when the strategy is null. A null strategy means nothing is sent and no error is raised.
 * Messages that carry a body first build the packet, then create a PacketHeader sized to it. The
 * other messages go through sendCommand with a numeric command.
 */
package cn.galsalor.logic.dispatch

import app.net.client.strategy.IStrategy
import app.net.message.CheckInSendPacket
import app.net.message.LoadBalanceSend
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.info
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.SdkConfig
import cn.galsalor.protocol.model.CheckInSendData
import cn.galsalor.protocol.model.LoadBalanceSendData

class RoomMessageSender {

    private val logger = DuckLogger(RoomMessageSender::class.java)

    fun sendLoadBalance(strategy: IStrategy?, requestType: Short, serverIP_vec: IntArray) {
        logger.info { "===> Send Load Balance" }
        if (strategy != null) {
            val packet = LoadBalanceSend(LoadBalanceSendData(requestType, serverIP_vec))
            // The header takes its length from packet.length(), so the body must be fully built
            // before the header is created.
            strategy.sendPacketWithBody(PacketHeader.create(16973827, packet.length(), randomType = true), packet)
        }
    }

    fun sendReportStatus(strategy: IStrategy?) {
        logger.info { "===> Report Status" }
        if (strategy != null) {
            // Report status and close pass true as the second argument to sendCommand, while exit
            // passes nothing.
            strategy.sendCommand(17039372, true)
        }
    }

    /**
     * 已废弃
     */
    @Deprecated(message = "已废弃")
    fun sendCheckIn(strategy: IStrategy?) {
        logger.info { "===> Check In" }
        if (strategy != null) {
            val check_in = CheckInSendPacket(CheckInSendData(
                0x04000000,
                SdkConfig.version,
                SdkConfig.sdkName,
                7,
                1
            ))
            // Same order as the load balance send: the check_in body is built first, then the
            // header is sized to its length.
            strategy.sendPacketWithBody(PacketHeader.create(17039374, check_in.length(), randomType = true), check_in)
        }
    }

    fun sendExit(strategy: IStrategy?) {
        logger.info { "===> Exit Room" }
        if (strategy != null) {
            strategy.sendCommand(17039371)
        }
    }

    fun sendClose(strategy: IStrategy?) {
        logger.info { "===> Close Room" }
        if (strategy != null) {
            strategy.sendCommand(17039373, true)
        }
    }
}
