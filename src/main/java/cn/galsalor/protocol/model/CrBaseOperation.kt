/*
 * Builds an operation record from 33 bytes, four longs then one byte; Kotlin evaluates constructor
 * arguments left to right, which fixes this order.
 */
package cn.galsalor.protocol.model

import java.nio.ByteBuffer

data class CrBaseOperation(
    val cid:Long,
    val courseId:Long,
    val sid:Long,
    val targetUid:Long,
    val operation:Byte
){
    companion object{
        fun fromByteBuffer(buffer: ByteBuffer):CrBaseOperation{
            return CrBaseOperation(
                buffer.long,
                buffer.long,
                buffer.long,
                buffer.long,
                buffer.get(),
            )
        }
    }

}
