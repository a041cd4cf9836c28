package cn.galsalor.obvotix.mina.protocol

/**
 * Base of sent payloads: the encoder writes toBytes(), length() bytes long. Strings go as UTF-8 bytes, the
 * sender adds the zero terminator.
 */
abstract class PacketData : StringCodec(), ByteSource {

    open fun encode(): ByteArray = ByteArray(0)

    override fun toBytes(): ByteArray = encode()

    fun stringLength(data: String): Int = utf8Length(data)

    fun stringBytes(data: String): ByteArray = toUtf8Bytes(data)

    fun getStringLength(data: String): Int = utf8Length(data)

    fun getStringBytes(data: String): ByteArray = toUtf8Bytes(data)

    fun getNameEncodeLength(data: String): Int = utf8Length(data)

    fun String.encodeNameField(): ByteArray = toUtf8Bytes(this)
}
