/*
 * Handles a media-server connect reply, where flag 0 means success. On success over TCP it logs
 * and calls ssrcAndTesting with the client internet IP and CDN speed; over UDP it only logs. Any
 * other flag records lossCount in the session's mediaIdSet, logs the failure and signals a
 * media-server interrupt.
 */
package cn.galsalor.classinsdk

import app.net.message.MediaConnectPacket
import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.obvotix.mina.protocol.SocketType
import cn.galsalor.logic.SdkFacade

object MediaServerConnectHandler {

    fun handleMediaServerConnect(header: PacketHeader, body: MinaBody?) {
        // Throws if body is null or not a MediaConnectPacket.
        body as MediaConnectPacket
        if (body.flag == 0) {
            if (body.data.socketType == SocketType.TCP.value) {
                Logging.info(NetworkStateMonitor.logger, TcpConnectLog.instance)
                SdkFacade.sessionConfig.ssrcAndTesting(NetworkStateMonitor.clientInternetIp, NetworkStateMonitor.cdnSpeed)
            } else {
                Logging.info(NetworkStateMonitor.logger, UdpConnectLog.instance)
            }

        } else {

            ClassroomSession.mediaIdSet.add(NetworkStateMonitor.lossCount)
            Logging.info(NetworkStateMonitor.logger, MediaServerFailLog.instance)
            NetworkStateMonitor.onMediaServerInterrupt()
        }
    }

}
