/*
 * Encodes a load-balance request: a short server count, that many int addresses, a manual flag
 * byte, an int index and a long code.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.LoadBalanceSendData
import java.nio.ByteBuffer

/**
 * 发送LoadBalance 的消息体
 *
 */
class LoadBalanceSend(
    private val loadBalanceSendData: LoadBalanceSendData
) : PacketData() {

    /**
     * 15 = 2 count + 1 flag + 4 index + 8 code bytes; each failed server adds 4, so 3 servers give
     * 27.
     */
    override fun length() = 15 + loadBalanceSendData.failedServerNum * 4

    override fun toBytes() = ByteBuffer.allocate(length()).apply {
        putShort(loadBalanceSendData.failedServerNum)
        // serverIP_vec needs at least failedServerNum entries or indexing throws.
        for (i in 0 until loadBalanceSendData.failedServerNum) {
            putInt(loadBalanceSendData.serverIP_vec[i])
        }
        put(loadBalanceSendData.isManualSetting)
        putInt(loadBalanceSendData.ISPIdx)
        putLong(loadBalanceSendData.locationCode)
    }.array()
}
