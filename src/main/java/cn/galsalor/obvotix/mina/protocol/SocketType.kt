package cn.galsalor.obvotix.mina.protocol

/**
 * value is the byte sent in the media connect packet.
 */
enum class SocketType(val value: Byte) {
    TCP(0), UDP(1)
}
