/*
 * Measures one CDN node and sends a CDNShot to resultChannel. A 200 reply gives the elapsed
 * milliseconds. Any other status, or any exception, gives -1 with the node's unchanged address and
 * name.
 */
package cn.galsalor.classinsdk

import cn.galsalor.classinsdk.classroom.util.CdnHostResolver
import cn.galsalor.protocol.model.CdnNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import okhttp3.Request

internal suspend fun testCdnNode(
    node: CdnNode,
    tester: CdnSpeedTestTask,
    outerScope: CoroutineScope,
    resultChannel: Channel<NetworkStateMonitor.CDNShot>
) {
    try {
        val requestValees = Request.Builder()
            .url("${node.address}siteTest.php?echo=${System.currentTimeMillis()}")
            .build()

        val response = tester.httpClient.newCall(requestValees).execute()
        if (response.code() == 200) {
            val responseBody = response.body()!!
            // The body must parse as a millisecond timestamp; a null body or non-numeric text
            // throws and ends in the -1 shot.
            val start = responseBody.string().toLong()
            val end = System.currentTimeMillis()
            // If the body echoes the send time, this is the round trip: sent at 1000 and read at
            // 1045 gives 45.
            val speed = end - start
            val address = node.address
            var netAdress = node.name
            // For names ending in 0000 in any case, every 0000 is replaced by the resolved host; a
            // null host keeps the name.
            if (node.name.endsWith("0000", true)) {
                val host = CdnHostResolver.resolve(node.address)
                if (host != null) {
                    netAdress = netAdress.replace("0000", host)
                }
            }

            resultChannel.send(NetworkStateMonitor.CDNShot(speed.toInt(), address, netAdress))
        } else {
            response.close()
            resultChannel.send(NetworkStateMonitor.CDNShot(-1, node.address, node.name))
        }

    } catch (ex: Exception) {
        resultChannel.send(NetworkStateMonitor.CDNShot(-1, node.address, node.name))
    }
}
