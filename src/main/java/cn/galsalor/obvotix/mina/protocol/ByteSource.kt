/*
 * Extends Sized with a conversion of the value to a byte array.
 */
package cn.galsalor.obvotix.mina.protocol

interface ByteSource : Sized {
    fun toBytes(): ByteArray
}
