/*
 * Contract for types that write their serialised form into a caller's ByteBuffer.
 */
package cn.galsalor.obvotix.mina.protocol

import java.nio.ByteBuffer

interface BufferWriter {

    fun write(output: ByteBuffer)
}
