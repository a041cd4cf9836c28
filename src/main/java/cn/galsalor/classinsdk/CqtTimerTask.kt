package cn.galsalor.classinsdk

import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.ConnectInspectPacket
import java.util.TimerTask

/**
 * Each tick sends the quality server a numbered probe stamped with the local time; the echo comes back as
 * onConnectInspect.
 */
internal class CqtTimerTask : TimerTask() {
    private var sequence = 0

    override fun run() {
        SdkFacade.roomManager.sendInspectPacket(ConnectInspectPacket(sequence++, System.currentTimeMillis()))
    }
}
