/*
 * Applies received media server info: records the server IP and the value read from it, then sets
 * and connects the media server using the first client port; an empty port list throws.
 */
package cn.galsalor.classinsdk

import app.factory.BufferStringReader
import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.MediaServerInfo

internal object MediaServerInfoHandler {

    fun onMediaServerInfo(server: MediaServerInfo) {
        NetworkStateMonitor.mediaServerIp = server.serverIP

        val clientIp = BufferStringReader.read(server.serverIP)
        NetworkStateMonitor.clientInternetIp = clientIp
        NetworkStateMonitor.cdnSpeed = server.clientPortList[0].toInt()

        SdkFacade.core.setMediaServer(clientIp, server.clientPortList[0])
        SdkFacade.core.connectMediaServer(clientIp, server.clientPortList[0])
    }
}
