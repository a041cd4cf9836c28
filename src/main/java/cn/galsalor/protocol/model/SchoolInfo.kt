package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Wire layout follows declaration order: a fixed 34-byte head (8+1+8+1+4*4), then 5 bytes per
 * identity entry, a 4-byte int, nine strings and a trailing 4-byte int.
 */
data class SchoolInfo(
    /*
    description:学校在平台的唯一id
    len:    8
    remark:
   */
    val sid: Long,
    /*
        description: 学校状态
        len:    1
        remark:
       */
    var status: Byte,
    /*
        description: 学校类型
        len:    8
        remark:
       */
    var type: Long,
    /*
        description: 学校认证状态
        len:    1
        remark:
       */
    var authentication: Byte,
    /*
        description: 课程仓库
        len:    4
        remark:
       */
    var courseStoreNumber: Int,
    /*
        description: 课程过期日期
        len:    4
        remark:
       */
    var courseExpiryNumber: Int,
    /*
        description: 总用户数量
        len:    4
        remark:
       */
    var totalUserNumber: Int,
    /*
        description: 身份数量
        len:    4
        remark:
       */
    var identityNumber: Int,
    /*
        description: 身份与数量信息列表
        len:    identityNumber*5
        remark:
       */
    val identityList: List<IdentityNumberInfo>,
    /*
        description: 预留
        len:    4
        remark:
   */
    var reserved1: Int,
    /*
        description: 学校创建者账号
        len:    item内容
        remark:
       */
    var ownerUserName: String,
    /*
        description: 学校创建者真实姓名
        len:    item内容
        remark:
       */
    var ownerTrueName: String,
    /*
        description: 学校创建者身份证号码
        len:    item内容
        remark:
       */
    var ownerIDCard: String,
    /*
        description: 学校创建者手机号码
        len:    item内容
        remark:
       */
    var ownerMobile: String,
    /*
        description: 学校名称
        len:    item内容
        remark:
       */
    var name: String,
    /*
        description: 学校头像地址
        len:    item内容
        remark:
       */
    var photoUrl: String,
    /*
        description: 学校公告
        len:    item内容
        remark:
       */
    var notice: String,
    /*
        description: 学校简介
        len:    item内容
        remark:
       */
    var brief: String,
    /*
        description: 学校关键字
        len:    item内容
        remark:
       */
    var keywords: String,
    /*
        description: 创建的unix时间
        len:    4
        remark:
   */
    var createTime: Int

) {
    companion object{
        /**
         * Fields must be read in exactly this order. A truncated buffer throws
         * BufferUnderflowException with the position left partway through the record.
         */
        fun fromByteBuffer(buffer:ByteBuffer):SchoolInfo{
            val sid= buffer.long
            val status= buffer.get()
            val type= buffer.long
            val authentication= buffer.get()
            val courseStoreNumber= buffer.int
            val courseExpiryNumber= buffer.int
            val totalUserNumber= buffer.int
            val identityNumber= buffer.int
            // Each entry takes 5 bytes, so the count is checked before the array is allocated.
            // With 12 bytes remaining, at most 2 entries are allowed. A negative or oversized
            // count fails the same way a short read does.
            if (identityNumber < 0 || identityNumber > buffer.remaining() / 5) {
                throw BufferUnderflowException()
            }
            val identityList= Array(identityNumber)
                {
                    // Kotlin evaluates arguments left to right, so the 1-byte value is read before
                    // the 4-byte int.
                    IdentityNumberInfo(
                        buffer.get(),
                        buffer.int
                    )
                }.asList()
            val reserved1= buffer.int
            val ownerUserName= BufferStringReader.readString(buffer)
            val ownerTrueName= BufferStringReader.readString(buffer)
            val ownerIDCard= BufferStringReader.readString(buffer)
            val ownerMobile= BufferStringReader.readString(buffer)
            val name= BufferStringReader.readString(buffer)
            val photoUrl= BufferStringReader.readString(buffer)
            val notice= BufferStringReader.readString(buffer)
            val brief= BufferStringReader.readString(buffer)
            val keywords= BufferStringReader.readString(buffer)
            val createTime= buffer.int
            // After parsing, identityNumber always equals identityList.size.
            return SchoolInfo(sid,status,type,authentication,courseStoreNumber,
                courseExpiryNumber,totalUserNumber,identityNumber,identityList,reserved1,
                ownerUserName,ownerTrueName,ownerIDCard,ownerMobile,name,photoUrl,notice,
                brief,keywords,createTime)
        }
    }

}
