/*
 * Decodes a load-balance reply: a revision int, an int num, a short count, then that many short
 * indexes packed into LoadBalanceReceivedData.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.LoadBalanceReceivedData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * LoadBalance 的消息体
 *
 */
class LoadBalanceReceived : MinaBody() {

    lateinit var loadBalanceData: LoadBalanceReceivedData
        private set
    var revision = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        revision = buffer.int
        val num = buffer.int
        val containNum = buffer.short
        // Each index takes 2 bytes, so a count of 5 needs at least 10 remaining; a larger or
        // negative count throws before any list is allocated.
        if (containNum < 0 || containNum > buffer.remaining() / 2) {
            throw BufferUnderflowException()
        }

        // Capacity comes from the already checked count.
        val ipIdx = ArrayList<Short>(containNum.toInt())
        for (i in 0 until containNum) {
            ipIdx.add(buffer.short)
        }
        loadBalanceData = LoadBalanceReceivedData(num, containNum, ipIdx)
    }
}
