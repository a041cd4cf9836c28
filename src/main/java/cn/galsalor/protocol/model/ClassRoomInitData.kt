/*
 * Decodes the initial classroom state from a ByteBuffer. It reads three longs and two frame ints,
 * then a counted list of palettes, then a counted list of foot paths. Reads move the buffer
 * position forward, so the order of statements fixes the layout. The foot-path count is read only
 * after every palette has been consumed.
 */
package cn.galsalor.protocol.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class ClassRoomInitData(
        val cid:Long,

        //courseId
        val courseId:Long,
        val sid:Long,

        //播放帧数
        val frameCount:Int,
        //当前帧index
        val frameIndex:Int,
        //画板数量
        val paletteNum:Int,

        //画板列表
        val paletteList:List<Palette>,
        //足迹长度
        val footPathNum:Int,
        //足迹列表
        val footPathList:List<FootPath>
) {
    companion object {
        fun fromByteBuffer(buffer: ByteBuffer): ClassRoomInitData {

            val cid = buffer.long
            val courseId = buffer.long
            val sid = buffer.long

            // Both frame values are kept exactly as read; unlike the two list counts, they are not
            // range-checked.
            val frameCount = buffer.int
            val frameIndex = buffer.int
            val paletteNum = readCount(buffer)
            // asList wraps the array as a fixed-size List, so paletteList cannot grow after
            // parsing.
            val paletteList = Array(paletteNum){
                Palette.fromByteBuffer(buffer)
            }.asList()

            val footPathNum = readCount(buffer)
            val footPathList = Array(footPathNum){
                FootPath.fromByteBuffer(buffer)
            }.asList()

            return ClassRoomInitData(
                    cid = cid,
                    courseId = courseId,
                    sid = sid,
                    frameCount = frameCount,
                    frameIndex = frameIndex,

                    paletteNum = paletteNum,
                    paletteList = paletteList,
                    footPathNum = footPathNum,
                    footPathList = footPathList
            )
        }

        /**
         * A negative count, or one above buffer.remaining(), throws BufferUnderflowException
         * before Array allocates that many slots.
         */
        private fun readCount(buffer: ByteBuffer): Int {
            val count = buffer.int
            if (count < 0 || count > buffer.remaining()) throw BufferUnderflowException()
            return count
        }
    }
}
