/*
 * Turns teaching-aid events into palette messages for the room. Each method wraps one Palette
 * named after the tool in a MolePalette with the activity's class, course and session ids and the
 * fixed value 1. It sends only when the core message engine exists, so an event before or after
 * the connection is silently dropped. Most methods route through sendPalette, while the selector
 * answer, responder answer and operate methods build their own Palette.
 */
package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.aidkit.TeachingAidkitView
import cn.galsalor.classinsdk.classroom.model.ResponderGlobalData
import cn.galsalor.classinsdk.classroom.model.ResponderStudentAnswer
import cn.galsalor.classinsdk.classroom.model.SelectorToolGlobalDataInfo
import cn.galsalor.classinsdk.classroom.model.SelectorToolStudentAnswerInfo
import cn.galsalor.classinsdk.classroom.model.TeachingAidkitClock
import cn.galsalor.classinsdk.classroom.model.TeachingAidkitDice
import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.MolePalette
import cn.galsalor.protocol.model.Palette

/**
 * 桥接教具（选择器、抢答器、骰子、时钟等）事件到远程信令。
 */
class ToolPaletteSender internal constructor(
    private val activity: ClassRoomActivity
) : TeachingAidkitView.AidkitChangeListener {

    /**
     * The key embeds activity.loginId, so each sender's answer gets its own name; both numeric
     * fields are 0 here, while responder answers pass the user id and 1.
     */
    override fun sendSelectorAnswer(answerInfo: SelectorToolStudentAnswerInfo) {
        val info = Palette(
            "standaloneSelectorTool${activity.loginId}",
            0,
            0,
            answerInfo.length,
            answerInfo.encode()
        )
        val laInfo = ArrayList<Palette>()
        laInfo.add(info)
        // The engine is checked for null here and passed as the first argument of the send call.
        if (SdkFacade.core.msgEngine != null) {
            SdkFacade.roomManager.sendPalette(
                SdkFacade.core.msgEngine,
                MolePalette(
                    activity.classId,
                    activity.courseId,
                    activity.sessionId,
                    1,
                    laInfo
                ),
                0
            )
        }
    }

    /**
     * For a user with id 7, the palette name is standaloneResponderTool7, with numeric fields 7
     * and 1. The length comes from data.length and the payload from data.encode().
     */
    override fun sendResponderAnswer(data: ResponderStudentAnswer) {
        val info = Palette(
            "standaloneResponderTool${data.userId}",
            data.userId,
            1,
            data.length,
            data.encode()
        )
        val laInfo = ArrayList<Palette>()
        laInfo.add(info)
        if (SdkFacade.core.msgEngine != null) {
            SdkFacade.roomManager.sendPalette(
                SdkFacade.core.msgEngine,
                MolePalette(
                    activity.classId,
                    activity.courseId,
                    activity.sessionId,
                    1,
                    laInfo
                ),
                0
            )
        }
    }

    /**
     * The operate string itself is the palette name, sent with no payload and a length of 0, so
     * only the name carries meaning.
     */
    override fun sendOperate(operate: String) {
        val info = Palette(operate, 0, 0, 0, ByteArray(0))
        val laInfo = ArrayList<Palette>()
        laInfo.add(info)
        if (SdkFacade.core.msgEngine != null) {
            SdkFacade.roomManager.sendPalette(
                SdkFacade.core.msgEngine,
                MolePalette(
                    activity.classId,
                    activity.courseId,
                    activity.sessionId,
                    1,
                    laInfo
                ),
                0
            )
        }
    }

    override fun sendDice(dice: TeachingAidkitDice?) {
        // A null dice throws before sending. For example, this becomes
        // Palette("TeachingAidkitDice", 0, 0, dice.length, encoded bytes). The clock and
        // global-data methods below follow the same pattern with their own names.
        sendPalette(dice!!.encode(), dice.length, "TeachingAidkitDice")
    }

    override fun sendClock(clock: TeachingAidkitClock?) {
        sendPalette(clock!!.encode(), clock.length, "TeachingAidkitClock")
    }

    override fun sendSelectorGlobalData(info: SelectorToolGlobalDataInfo?) {
        sendPalette(info!!.encode(), info.length, "standaloneSelectorToolglobalData")
    }

    override fun sendResponderGlobalData(responderGlobalData: ResponderGlobalData?) {
        // The responder global data supplies its bytes through encodes() and its size through
        // lengths instead of encode() and length.
        sendPalette(
            responderGlobalData!!.encodes(), responderGlobalData.lengths, "standaloneResponderToolglobalData"
        )
    }

    /**
     * Both numeric fields are fixed at 0. The caller must pass a length that matches bytes,
     * because the two are not checked against each other.
     */
    fun sendPalette(bytes: ByteArray, length: Int, operator: String) {
        val globalInfo = Palette(operator, 0, 0, length, bytes)
        val laInfo = ArrayList<Palette>()
        laInfo.add(globalInfo)
        if (SdkFacade.core.msgEngine != null) {
            SdkFacade.roomManager.sendPalette(
                SdkFacade.core.msgEngine,
                MolePalette(
                    activity.classId,
                    activity.courseId,
                    activity.sessionId,
                    1,
                    laInfo
                ),
                0
            )
        }
    }
}
