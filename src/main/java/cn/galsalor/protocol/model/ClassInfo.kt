/*
 * Decodes one class record from a ByteBuffer into a ClassInfo. Numbers are read with the buffer's
 * byte order, and strings are read through BufferStringReader. fromByteBuffer reads from the
 * buffer's current position and moves it forward, so the caller must place the buffer at the start
 * of the record. On success, the position ends just past the record.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.ByteBuffer

/**
 * The count fields sit beside their lists. fromByteBuffer sets each count to its list's size, but
 * both are var, so later edits can make them differ.
 */
data class ClassInfo(
        val cid: Long,
        var status: Byte,
        var type: Long,
        var classIndex: Int,
        var classAttribute: Long,
        var publicType: Byte,
        var publicLimit: Short,
        var startTime: Int,
        var studyType: Byte,
        var prelectTimeLength: Int,
        var videoTimeLength: Int,
        var prelectResult: Byte,
        var videoStatus: Byte,
        var globalUserSettings: Long,
        var teacherUid: Long,
        var teacherName: String,
        var className: String,
        var photoUrl: String,
        var notice: String,
        var brief: String,
        var videoId: String,
        var presetPublicCourseWare: String,
        var presetPrivateCourseWareNum: Int,
        var presetPrivateCourseWareList: List<PresetPrivateCourseWareInfo>,
        var settingsNum: Int,
        val settingsList: List<ClassRoomUserSettingsInfo>
) {
    companion object {
        /**
         * Inside run the buffer is the receiver, so bare long, int, short and get() are ByteBuffer
         * reads. Each throws BufferUnderflowException when too few bytes remain, and the position
         * is left partly advanced.
         */
        fun fromByteBuffer(buffer: ByteBuffer): ClassInfo = buffer.run {
            // Fields are read in wire order; each list is preceded by its element count.
            val cid = long
            // get() reads one signed byte, so wire values above 127 come out negative.
            val status = get()
            val type = long
            val classIndex = int
            val classAttribute = long
            val publicType = get()
            val publicLimit = short
            val startTime = int
            val studyType = get()
            val prelectTimeLength = int
            val videoTimeLength = int
            val prelectResult = get()
            val videoStatus = get()
            val globalUserSettings = long
            val teacherUid = long
            // Strings are read in this fixed order, and swapping any two would misread every field
            // after them.
            val teacherName = BufferStringReader.readString(this)
            val className = BufferStringReader.readString(this)
            val photoUrl = BufferStringReader.readString(this)
            val notice = BufferStringReader.readString(this)
            val brief = BufferStringReader.readString(this)
            val videoId = BufferStringReader.readString(this)
            val presetPublicCourseWare = BufferStringReader.readString(this)
            val presetPrivateCourseWareNum = int
            // A negative count makes Array throw NegativeArraySizeException. A zero count gives an
            // empty list and reads nothing more.
            val presetPrivateCourseWareList = Array(presetPrivateCourseWareNum) {
                // Arguments are evaluated left to right, so each element reads its long before its
                // string.
                PresetPrivateCourseWareInfo(long, BufferStringReader.readString(this))
            }.asList()
            val settingsNum = int
            // Each entry reads an 8-byte long, a 1-byte get() and a 4-byte int, which is 13 bytes.
            // A count of 3 takes 4 + 39 = 43 bytes.
            val settingsList = Array(settingsNum) { ClassRoomUserSettingsInfo(long, get(), int) }.asList()
            ClassInfo(
                    cid = cid,
                    status = status,
                    type = type,
                    classIndex = classIndex,
                    classAttribute = classAttribute,
                    publicType = publicType,
                    publicLimit = publicLimit,
                    startTime = startTime,
                    studyType = studyType,
                    prelectTimeLength = prelectTimeLength,
                    videoTimeLength = videoTimeLength,
                    prelectResult = prelectResult,
                    videoStatus = videoStatus,
                    globalUserSettings = globalUserSettings,
                    teacherUid = teacherUid,
                    teacherName = teacherName,
                    className = className,
                    photoUrl = photoUrl,
                    notice = notice,
                    brief = brief,
                    videoId = videoId,
                    presetPublicCourseWare = presetPublicCourseWare,
                    presetPrivateCourseWareNum = presetPrivateCourseWareNum,
                    presetPrivateCourseWareList = presetPrivateCourseWareList,
                    settingsNum = settingsNum,
                    settingsList = settingsList
            )
        }
    }
}
