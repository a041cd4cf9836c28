/*
 * Base for packet types, holding only the header that every subclass shares.
 */
package cn.galsalor.obvotix.mina.protocol

abstract class Packet(val header: PacketHeader)
