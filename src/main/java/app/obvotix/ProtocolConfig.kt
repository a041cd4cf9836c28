/*
 * Holds process-wide protocol settings: the frame flag bytes, replaceable at runtime through the
 * mutable protocolFlag, and a private key byte array.
 */
package app.obvotix

object ProtocolConfig {
    val configuration = Configuration(
        ProtocolFlag(
            0x1a,
            0x03,
            0x0e
        )
    )

    var privateKey: ByteArray = byteArrayOf()

    data class ProtocolFlag(
        val headFlag0: Byte,
        val headFlag1: Byte,
        val footFlag: Byte
    )

    data class Configuration(
        var protocolFlag: ProtocolFlag
    )
}
