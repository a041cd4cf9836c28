/*
 * Maps media server connection states onto BusinessState values published through
 * DataDepot.businessState. It tells TCP from UDP only for the opened and closed states.
 */
package cn.galsalor.logic.events

import app.obvotix.ObvoTixManager
import cn.galsalor.obvotix.mina.protocol.ConnectState
import cn.galsalor.obvotix.mina.protocol.ConnectStateFilter
import cn.galsalor.logic.DataDepot
import cn.galsalor.logic.EngineType
import cn.galsalor.logic.utils.BusinessState

/**
 * 媒体服务器连接状态监听器
 */
internal class MediaListener : ConnectStateFilter {

    override fun accept(engine: ObvoTixManager, state: ConnectState): Boolean {
        val result = when (state) {
            // 打开状态
            ConnectState.OPENED -> {
                // The engine's port is compared with the ordinal of MEDIA_TCP_SERVER. An equal
                // value yields the TCP state, and any other value, not only the UDP one, yields
                // the UDP state.
                if (engine.port == EngineType.MEDIA_TCP_SERVER.ordinal)
                    BusinessState.MEDIA_TCP_SERVER_OPENED
                else
                    BusinessState.MEDIA_UDP_SERVER_OPENED
            }
            // 关闭状态
            ConnectState.CLOSED -> {
                if (engine.port == EngineType.MEDIA_TCP_SERVER.ordinal)
                    BusinessState.MEDIA_TCP_SERVER_CLOSED
                else
                    BusinessState.MEDIA_UDP_SERVER_CLOSED
            }
            // 中断状态
            ConnectState.EXCEPT -> {
                // Interruption and loss of network each give one state whatever the port is.
                BusinessState.MEDIA_SERVER_INTERRUPT
            }
            // 无网状态
            ConnectState.NO_NETWORK -> {
                BusinessState.MEDIA_NO_NETWORK
            }
        }
        DataDepot.businessState.setData(result)
        return true
    }
}
