/*
 * Maps each message server connection state to its MSG_ BusinessState, publishes it through
 * DataDepot.businessState and always returns true.
 */
package cn.galsalor.logic.events

import app.obvotix.ObvoTixManager
import cn.galsalor.obvotix.mina.protocol.ConnectState
import cn.galsalor.obvotix.mina.protocol.ConnectStateFilter
import cn.galsalor.logic.DataDepot
import cn.galsalor.logic.utils.BusinessState

/**
 * 消息服务器连接状态监听器
 */
internal class MessageListener : ConnectStateFilter {

    override fun accept(engine: ObvoTixManager, state: ConnectState): Boolean {
        // With no else branch this when expression must stay exhaustive over ConnectState, so a
        // new state must be mapped here before the code compiles.
        val result = when (state) {
            // 已连接
            ConnectState.OPENED -> {
                BusinessState.MSG_SERVER_OPENED
            }
            // 关闭状态
            ConnectState.CLOSED -> {
                BusinessState.MSG_SERVER_CLOSED
            }
            // 中断状态
            ConnectState.EXCEPT -> {
                BusinessState.MSG_SERVER_INTERRUPT
            }
            // 无网状态
            ConnectState.NO_NETWORK -> {
                BusinessState.MSG_NO_NETWORK
            }
        }
        DataDepot.businessState.setData(result)
        return true
    }

}
