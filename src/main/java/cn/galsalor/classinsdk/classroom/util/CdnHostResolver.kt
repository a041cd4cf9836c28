package cn.galsalor.classinsdk.classroom.util

import java.net.InetAddress
import java.net.URI

/**
 * The IP address of a CDN node's host, or null when it can't be resolved.
 */
object CdnHostResolver {
    fun resolve(address: String): String? = try {
        InetAddress.getByName(URI(address).host).hostAddress
    } catch (e: Exception) {
        null
    }
}
