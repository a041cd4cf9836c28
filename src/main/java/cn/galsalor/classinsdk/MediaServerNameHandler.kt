/*
 * Only when the reply flag is 0 does this log the media server name and pass it to
 * NetworkStateMonitor.setServerHost. Any other flag is ignored.
 */
package cn.galsalor.classinsdk

import app.net.message.IntStringPacket
import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader

object MediaServerNameHandler {
    fun handleMediaServerName(header: PacketHeader, body: MinaBody?) {
        body as IntStringPacket
        if (body.flag == 0) {
            Logging.info(NetworkStateMonitor.logger) { " ====> Media Server Name is ${body.text}" }
            NetworkStateMonitor.setServerHost(body.text)
        }
    }
}
