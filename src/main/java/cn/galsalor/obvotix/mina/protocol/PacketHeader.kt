/*
 * Builds, encrypts and parses a 40-byte packet header. Six clear bytes come first (magic,
 * protocolVersion, serviceType, encryptedSize, keyIndex), then 34 bytes encrypted through Security
 * with the key chosen by keyIndex. The constructor is private, so instances come from FACTORY.
 * encode and decode use the same field order, and ByteBuffer's default big-endian order applies to
 * every multi-byte field.
 */
package cn.galsalor.obvotix.mina.protocol

import app.obvotix.ProtocolConfig
import app.obvotix.SequenceCounter

import cn.galsalor.classin.eosecurity.Security

import java.nio.ByteBuffer

import kotlin.random.Random

import org.apache.mina.core.buffer.IoBuffer

class PacketHeader private constructor() {
    var magic: Byte = 0x1A
    var protocolVersion: Byte = 0x03
    var serviceType: Short = 2
    var encryptedSize: Byte = 0x22
    var keyIndex: Byte = 0
    var messageType: Byte = 1
    var subType: Byte = 0
    var reserved1: Byte = 0
    var reserved2: Byte = 0
    var extraLength: Short = 0x0F
    var sequenceNumber = 1

    var timestamp: Long = 0

    var sessionId: Long = 0
    var commandId = 0x01040003
    var payloadLength = 0

    companion object FACTORY {
        /**
         * The seed is fixed, so randomised message types follow the same sequence on every run.
         */
        private val RANDOM = Random(0xf)

        /**
         * Flags come from ProtocolConfig, and each call takes the next value from the shared
         * SequenceCounter. The remaining fields keep their defaults.
         */
        fun create(commandId: Int, payloadLength: Int, timestamp: Long =0,randomType: Boolean = false): PacketHeader {
            val packetHeader = PacketHeader()
            val protocolFlag = ProtocolConfig.configuration.protocolFlag
            packetHeader.magic = protocolFlag.headFlag0
            packetHeader.protocolVersion = protocolFlag.headFlag1
            packetHeader.timestamp = timestamp
            packetHeader.commandId = commandId
            packetHeader.sequenceNumber = SequenceCounter.counter.next()
            if (randomType) {
                // nextInt(15) yields 0 to 14.
                packetHeader.messageType = RANDOM.nextInt(15).toByte()
            } else {
                // -1 is stored as the byte 0xFF.
                packetHeader.messageType = -1
            }
            packetHeader.payloadLength = payloadLength
            return packetHeader
        }

        /**
         * Only the two flag bytes come from configuration. sequenceNumber stays 1 and no counter
         * value is consumed.
         */
        fun createDefault(): PacketHeader {
            val packetHeader = PacketHeader()
            packetHeader.magic = ProtocolConfig.configuration.protocolFlag.headFlag0
            packetHeader.protocolVersion = ProtocolConfig.configuration.protocolFlag.headFlag1
            return packetHeader
        }
    }

    fun encode(): ByteArray {


        // 6 clear bytes plus 34 encrypted bytes make the 40 counted by DataPacket.length.
        val buffer = ByteBuffer.allocate(32 + 1 + 1 + 6)
        buffer.put(magic)//1
        buffer.put(protocolVersion)//1
        buffer.putShort(serviceType)//2
        buffer.put(encryptedSize)//1
        buffer.put(keyIndex)//1

        //开始加密的数据
        val data = ByteBuffer.allocate(34)
        data.put(messageType)//1
        data.put(subType)//1
        data.put(reserved1)// 1
        data.put(reserved2)//1
        data.putShort(extraLength)//2
        data.putInt(sequenceNumber)//4
        data.putLong(timestamp)//8
        data.putLong(sessionId)//8
        data.putInt(commandId)//4
        data.putInt(payloadLength)//4
        val copy = ByteArray(data.array().size)
        // The puts left the position at 34; without rewinding, the bulk get below would underflow.
        data.rewind()
        data[copy]
        // keyIndex selects the key, and the same index is written in clear so that decode can find
        // it.
        Security.getInstance().EncryptByPubKey(copy, copy.size, keyIndex.toShort(), 2)

        // copy, which has been through EncryptByPubKey, follows the six clear bytes.
        buffer.put(copy)
        return buffer.array()
    }

    /**
     * Null leaves every field unchanged. Otherwise 40 bytes are consumed from the current
     * position.
     */
    fun decode(buffer: IoBuffer?) {
        if (buffer != null) {
            magic = buffer.get()
            protocolVersion = buffer.get()
            serviceType = buffer.getShort()
            encryptedSize = buffer.get()
            keyIndex = buffer.get()
            val data = ByteArray(34)
            buffer.get(data)
            // keyIndex must already have been read from the clear part, because it selects the
            // decryption key.
            Security.getInstance().DecryptByPubKey(data, data.size, keyIndex.toShort(), 2)
            val realData = ByteBuffer.wrap(data)
            messageType = realData.get()
            subType = realData.get()
            reserved1 = realData.get()
            reserved2 = realData.get()
            extraLength = realData.getShort()
            sequenceNumber = realData.getInt()
            timestamp = realData.getLong()
            sessionId = realData.getLong()
            commandId = realData.getInt()
            payloadLength = realData.getInt()
        }
    }
}
