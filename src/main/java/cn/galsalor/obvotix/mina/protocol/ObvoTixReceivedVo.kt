package cn.galsalor.obvotix.mina.protocol

/**
 * A decoded frame as the decoder hands it to the handler.
 */
typealias ObvoTixReceivedVo = PayloadPacket
