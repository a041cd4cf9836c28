package cn.galsalor.obvotix.mina.protocol

import java.nio.ByteBuffer

/**
 * Base of received payloads: the decoder builds one per command id and lets it read the decrypted bytes.
 */
abstract class MinaBody : StringCodec() {

    open fun decode(buffer: ByteBuffer) {
    }

    fun readString(buffer: ByteBuffer): String = readCString(buffer)

    fun getString(buffer: ByteBuffer): String = readCString(buffer)
}
