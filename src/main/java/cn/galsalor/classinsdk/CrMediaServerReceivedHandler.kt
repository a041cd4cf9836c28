/*
 * Handles the media server reply: flag 0 passes the server info on to start the media engine, and
 * any other flag is reported as that error code.
 */
package cn.galsalor.classinsdk

import app.net.message.MediaServerPacket
import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.SdkFacade
import cn.galsalor.logic.ErrorCodeFactory

internal object CrMediaServerReceivedHandler : (PacketHeader, MinaBody?) -> Unit {

    override fun invoke(header: PacketHeader, body: MinaBody?) {
        // The body is cast without a check, so only MediaServerPacket replies are expected here.
        val packet = body as MediaServerPacket
        if (packet.flag == 0) {
            Logging.info(NetworkStateMonitor.logger) { "${packet.data} ===> 启动媒体引擎" }
            MediaServerInfoHandler.onMediaServerInfo(packet.data)
        } else {
            SdkFacade.dataDepot.errorState.setData(ErrorCodeFactory.create(packet.flag))
        }
    }
}
