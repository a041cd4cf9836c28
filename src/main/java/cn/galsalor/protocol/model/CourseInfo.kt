/*
 * Decodes a course record from a binary ByteBuffer into a data class whose mutable fields can be
 * updated after parsing. The companion's fromByteBuffer reads every field in a fixed sequence and
 * advances the buffer's position, so callers must place the buffer at the record's start.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.ByteBuffer

data class CourseInfo(
    val courseId:Long,
    val sid:Long,
    val masterUid:Long,
    var status:Byte,
    var type:Long,
    var courseInfoVer:Int,
    var classListVer:Int,
    var classHour:Int,
    var expiryTime:Int,
    var assureTimeLength:Int,
    var publicStudentLimit:Int,
    var userNumber:Int,
    var courseName:String,
    var autoAppointTeacherUid:Long,
    var autoAppointTeacherName:String,
    var photoUrl:String,
    var brief:String,
    var keywords:String,
    var courseWare:String,
    var createTime:Int
){
    companion object{
        /**
         * Reads use the buffer's own byte order, and too few bytes for a primitive read throws
         * BufferUnderflowException, leaving the position partly advanced.
         */
        fun fromByteBuffer(buffer:ByteBuffer):CourseInfo{
            val courseId=buffer.long
            val sid=buffer.long
            val masterUid=buffer.long
            val status=buffer.get()
            val type=buffer.long
            val courseInfoVer=buffer.int
            val classListVer=buffer.int
            val classHour=buffer.int
            val expiryTime=buffer.int
            val assureTimeLength=buffer.int
            val publicStudentLimit=buffer.int
            val userNumber=buffer.int
            // The first 61 bytes are fixed-width: three longs (24), one byte, one long (8) and
            // seven ints (28); from here on, string lengths decide the offsets.
            val courseName= BufferStringReader.readString(buffer)
            val autoAppointTeacherUid=buffer.long
            val autoAppointTeacherName= BufferStringReader.readString(buffer)
            val photoUrl= BufferStringReader.readString(buffer)
            val brief= BufferStringReader.readString(buffer)
            val keywords= BufferStringReader.readString(buffer)
            val courseWare= BufferStringReader.readString(buffer)
            // Read last, so its offset depends on all five preceding strings.
            val createTime=buffer.int
            return CourseInfo(
                courseId,
                sid,
                masterUid,
                status,
                type,
                courseInfoVer,
                classListVer,
                classHour,
                expiryTime,assureTimeLength,publicStudentLimit,userNumber,courseName,autoAppointTeacherUid,
                autoAppointTeacherName,
                photoUrl,brief,keywords,courseWare,createTime)
        }
    }
}
