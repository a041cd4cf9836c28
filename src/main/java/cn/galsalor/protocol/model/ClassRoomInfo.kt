/*
 * Decodes a classroom snapshot from a ByteBuffer, starting at its current position. It reads two
 * longs, three strings, a nested ClassInfo, and then a counted list of CrMemberInfo records. Each
 * read moves the position forward, so the order of reads in fromByteBuffer is the byte layout and
 * must not be changed. readCount checks the member count before any member is parsed.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class ClassRoomInfo(
        //课程id
        val courseId:Long,
        val sid:Long,
        //老师或者助教账号
        var ownerUserName:String,
        //老师或者助教姓名
        var ownerTrueName:String,
        //老师或助教所属学校
        var schoolName:String,
        //班级信息
        val classInfo: ClassInfo,
        //用户数量
        var userNumber:Int,
        //用户信息列表
        val userList:List<CrMemberInfo>
){
    companion object {
        fun fromByteBuffer(buffer: ByteBuffer):ClassRoomInfo{
            val courseId = buffer.long
            val sid = buffer.long
            val ownerName = BufferStringReader.Companion.readString(buffer)
            val ownerTrueName = BufferStringReader.Companion.readString(buffer)
            val schoolName = BufferStringReader.Companion.readString(buffer)
            val classInfo = ClassInfo.fromByteBuffer(buffer)
            // A count of 4 produces four CrMemberInfo records read one after another. userNumber
            // stores this same count, so it equals userList's size right after parsing.
            val userNumCount = readCount(buffer)
            val userList = mutableListOf<CrMemberInfo>()
            userList.addAll(Array(userNumCount){
                CrMemberInfo.fromByteBuffer(buffer)
            })
            return ClassRoomInfo(
                    courseId = courseId,
                    sid = sid,
                    ownerUserName = ownerName,
                    ownerTrueName = ownerTrueName,
                    schoolName = schoolName,
                    classInfo = classInfo,
                    userNumber = userNumCount,
                    userList = userList
            )
        }

        private fun readCount(buffer: ByteBuffer): Int {
            val count = buffer.int
            // A negative count, or one larger than the bytes left (such as 10 with 6 remaining),
            // throws BufferUnderflowException before the Array is sized.
            if (count < 0 || count > buffer.remaining()) throw BufferUnderflowException()
            return count
        }
    }
}
