/*
 * Decodes a quit-classroom notification from a ByteBuffer. The layout is four 8-byte longs
 * (lesson, course, school, user) followed by one identity byte, 33 bytes in all, read in the
 * buffer's byte order.
 */
package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * Describe:退出课堂通知命令
 */
data class QuitClassRoomNotify(
        /**
         * 课堂号
         */
        var lessonId: Long = 0,
        /**
         * 父课程ID
         */
        var courseId: Long = 0,

        /**
         * 学校
         */
        var schoolId: Long = 0,
        /**
         * 用户ID
         */
        var userId: Long = 0,
        /**
         * 课堂角色
         */
        var identity: Byte = 0){


        companion object{
                /**
                 * Reading starts at the buffer's current position and advances it by 33 bytes. If
                 * fewer than 33 bytes remain, a BufferUnderflowException is thrown.
                 */
                fun fromByteBuffer(buffer: ByteBuffer): QuitClassRoomNotify {
                        val lessonId = buffer.long
                        val courseId = buffer.long
                        val schoolId = buffer.long
                        val userId = buffer.long
                        val identity = buffer.get()
                        return QuitClassRoomNotify(
                                lessonId, courseId, schoolId, userId, identity
                        )
                }


                fun isSameClassRoom(schoolID:Long,courseId: Long,lessonId: Long):Boolean{
                        return false
                }



        }
}
