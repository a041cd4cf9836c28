/*
 * Holds an Int server IP, a port count and client ports.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader

data class LoadBalanceReceivedData(val serverIP: Int,
                                   val clientPortNum: Short,
                                   val clientPorts: List<Short>) {
    /**
     * Delegates conversion of serverIP to BufferStringReader.codec.
     */
    fun ipAddr(): String {
        return BufferStringReader.codec.intToIp(serverIP)
    }
}
