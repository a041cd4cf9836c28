/*
 * MinaBody with no fields; decode reads nothing and leaves the buffer position unchanged.
 */
package cn.galsalor.obvotix.mina.protocol

import java.nio.ByteBuffer

object EmptyPayload : MinaBody() {

    override fun decode(buffer: ByteBuffer) {
        // do nothing
    }
}
