/*
 * Builds a media connection log line naming the socket type, but only when invoked.
 */
package cn.galsalor.logic.dispatch

import cn.galsalor.obvotix.mina.protocol.SocketType

internal class ConnectMediaLog(private val type: SocketType) : () -> String {
    override fun invoke(): String {
        return "===> 连接媒体服务 $type"
    }
}
