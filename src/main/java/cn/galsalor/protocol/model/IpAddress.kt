/*
 * Holds an Int IP, its name and a Short port.
 */
package cn.galsalor.protocol.model

data class IpAddress(val ip: Int,
                     val ipName: String,
                     val port: Short) {

}
