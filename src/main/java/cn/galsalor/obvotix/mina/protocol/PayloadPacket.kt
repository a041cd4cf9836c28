package cn.galsalor.obvotix.mina.protocol

/**
 * Pairs a header with a MinaBody payload written to the buffer.
 */
class PayloadPacket(header: PacketHeader, val body: MinaBody) : Packet(header)
