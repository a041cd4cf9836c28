/*
 * Header plus PacketData; length() is 40 header bytes, the body length and one byte.
 */
package cn.galsalor.obvotix.mina.protocol

class DataPacket(header: PacketHeader, val body: PacketData) : Packet(header), Sized {

    override fun length(): Int {
        return 40 + body.length() + 1
    }
}
