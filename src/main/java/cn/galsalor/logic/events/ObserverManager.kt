/*
 * Forwards connection inspection replies to every registered ConnectInspectListener. Only one
 * command id is acted on, and accept returns true for every packet.
 */
package cn.galsalor.logic.events

import app.obvotix.ObvoTixManager
import app.net.message.ConnectInspectReplyPacket
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketFilter
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.utils.Observable
import cn.galsalor.protocol.model.ConnectInspectPacket

/**
 * 连接检测包的处理
 */
class ObserverManager : PacketFilter {

    private val inspectListeners = Observable<ConnectInspectListener>()

    override fun accept(engine: ObvoTixManager, header: PacketHeader, body: MinaBody): Boolean {
        // 获取检查相关结果
        if (header.commandId == 67436769) {
            inspectListeners.notify { it.onConnectInspect((body as ConnectInspectReplyPacket).packet) }
        }
        return true
    }

    /**
     * 连接检测结果的监听
     */
    interface ConnectInspectListener : Observable.Observer {
        fun onConnectInspect(packet: ConnectInspectPacket)
    }

    /**
     * 添加连接检测结果的监听
     */
    fun addListener(listener: ConnectInspectListener) {
        inspectListeners.addObserver(listener)
    }
}
