/*
 * Builds chat messages and converts them to the protocol's text and emote payloads.
 * buildContentJson wraps outgoing text in JSON with type, content and sendName keys.
 * extractContent and parseMsgType read incoming text back through the same keys, so both sides
 * must agree on them. Messages created locally take course and sender from ClassroomSession and
 * SdkFacade and start at status 0, while messages built from received data get status 1.
 */
package cn.galsalor.classinsdk.classroom.util

import app.factory.BufferStringReader

import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.classinsdk.classroom.id.IdGenerator
import cn.galsalor.classinsdk.classroom.model.EEOMessage
import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.CrImEmoteData
import cn.galsalor.protocol.model.CrImTextData

import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

object MessageFactory {
    /**
     * Returns the JSON "type" value, or 0 when the key is missing or the string is not valid JSON.
     */
    private fun parseMsgType(s: String): Int {
        try {
            val msgJson = JSONObject(s)
            return msgJson.optInt("type", 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return 0
    }

    fun createMessage(loginId: Long, crImTextData: CrImTextData): EEOMessage {
        val eeoMessage = EEOMessage()
        // The id is the millisecond clock plus the generator's next id; all three create methods
        // build ids this way.
        eeoMessage.messageId = System.currentTimeMillis() + IdGenerator.getInstance().nextId()
        eeoMessage.content = extractContent(crImTextData.message) //message是JSON，取其中的content
        eeoMessage.fromId = loginId
        eeoMessage.courseId = crImTextData.courseId
        // Seconds to milliseconds, e.g. 60 becomes 60000.
        eeoMessage.updated = crImTextData.sentTime * 1000L
        eeoMessage.schoolId = crImTextData.sid
        eeoMessage.msgType = parseMsgType(crImTextData.message)
        eeoMessage.status = 1
        return eeoMessage
    }

    fun createFileMessage(filePath: String): EEOMessage {
        // The file is copied to the cache path message/<uuid>, and the message's content holds
        // only that uuid, not the source path.
        val guid = UUID.randomUUID().toString()
        val cacheFilePath = String.format("message/%s", guid)
        FileUtils.copy(filePath, FileUtils.getFile(cacheFilePath))
        val eeoMessage = EEOMessage()
        eeoMessage.messageId = System.currentTimeMillis() + IdGenerator.getInstance().nextId()
        eeoMessage.content = guid
        eeoMessage.fromId = SdkFacade.dataDepot.loginId
        eeoMessage.courseId = ClassroomSession.courseId
        // updated and created come from two separate now() calls, so they can differ slightly.
        eeoMessage.updated = NetworkTime.getInstance().now()
        eeoMessage.created = NetworkTime.getInstance().now()
        // File messages get msgType 1 and text messages get 0.
        eeoMessage.msgType = 1
        eeoMessage.status = 0
        return eeoMessage
    }

    fun createTextMessage(sendTextContent: String): EEOMessage {
        val msg = EEOMessage()
        msg.messageId = System.currentTimeMillis() + IdGenerator.getInstance().nextId()
        msg.content = sendTextContent
        msg.fromId = SdkFacade.dataDepot.loginId
        msg.courseId = ClassroomSession.courseId
        msg.updated = NetworkTime.getInstance().now()
        msg.created = NetworkTime.getInstance().now()
        msg.msgType = 0
        msg.status = 0
        return msg
    }

    fun toTextData(message: EEOMessage): CrImTextData {
        // Uses the nickname when user info is loaded; otherwise uses the session account name
        // passed through PhoneMasker.hideFourthMiddle.
        val sendName = if (SdkFacade.dataDepot
                .userInfo.data != null
        ) SdkFacade.dataDepot
            .userInfo.data!!.nickname else PhoneMasker
            .hideFourthMiddle(ClassroomSession.accountName)
        // Whole seconds since the epoch, cut down to Int.
        val time = (System.currentTimeMillis() / 1000).toInt()
        val lessonId = ClassroomSession.lessonId
        val course = ClassroomSession.courseId
        val school = ClassroomSession.schoolId
        val messageJson =
            buildContentJson(
                message.msgType,
                message.content,
                sendName
            )
        val msgId = message.messageId
        // msgSn is one zero byte here but an empty array in toEmoteData.
        val msgSn = byteArrayOf(0)
        return CrImTextData(lessonId, course, school, time, "", messageJson, msgId, msgSn)
    }

    fun toEmoteData(filePath: String, message: EEOMessage): CrImEmoteData {
        val time = (System.currentTimeMillis() / 1000).toInt()
        val lessonId = ClassroomSession.lessonId
        val course = ClassroomSession.courseId
        val school = ClassroomSession.schoolId
        // Emote payloads go out with type 2 and the message content as their URI.
        val type = 2.toByte()
        val emoteUri = message.content
        // Reads the whole file into memory; if readBytes returns null, the call throws here.
        val emoteData = BufferStringReader.readBytes(filePath)!!
        val msgId = message.messageId
        val msgSn = "".toByteArray()
        return CrImEmoteData(
            lessonId,
            course,
            school,
            time,
            type,
            emoteUri,
            emoteData,
            msgId,
            msgSn
        )
    }

    //具体的消息内容从json中提取
    fun extractContent(message: String): String {
        // A missing "content" key gives an empty string through optString, and any exception, such
        // as invalid JSON, is caught and also gives an empty string.
        val textJson: String
        try {
            textJson = JSONObject(message).optString("content")
            return textJson
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }


    /**
     * Produces the JSON that extractContent and parseMsgType read; returns an empty string if
     * building it fails.
     */
    private fun buildContentJson(type: Int, content: String, sendName: String): String {
        try {
            val messageJson = JSONObject()
            messageJson.put("type", type)
            messageJson.put("content", content)
            messageJson.put("sendName", sendName)
            return messageJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ""
    }
}
