/*
 * Handles the enter-room reply. A zero room code stores the room info and continues entry, unless
 * the class type forbids the user's identity. Any other code publishes an error state and closes
 * the activity.
 */
package cn.galsalor.classinsdk.classroom

import app.net.message.ClassRoomInfoReceived
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.ErrorCodeFactory
import cn.galsalor.logic.SdkFacade

/**
 * 入房回执：解析 [ClassRoomInfoReceived]，根据 roomCode 继续入房或结束页面。
 */
internal class EnterClassRoomCallback(
    private val activity: ClassRoomActivity
) : (PacketHeader, MinaBody?) -> Unit {

    override fun invoke(header: PacketHeader, body: MinaBody?) {
        // A null body is ignored, so neither entry nor finish happens. A body of another type
        // throws at the cast.
        if (body != null) {
            val received = body as ClassRoomInfoReceived
            val errorCode = received.roomCode

            if (errorCode == 0) {
                // Applied before the check below, because the check reads activity.enterClassRoomResponse.
                activity.enterClassRoomResponse = received.classRoomInfo

                // Only identities 1 and 2 may enter a class of type 4. Every other identity gets
                // the fixed error code and the screen finishes.
                if (activity.enterClassRoomResponse.classInfo.type == 4L
                    && activity.identity != 2.toByte()
                    && activity.identity != 1.toByte()
                ) {
                    SdkFacade.dataDepot.errorState.data = ErrorCodeFactory.create(67371103)
                    activity.finish()
                } else {
                    activity.onEnterClassRoom()
                }
            } else {
                // The server's nonzero room code is passed unchanged to the error factory before
                // finishing.
                SdkFacade.dataDepot.errorState.data = ErrorCodeFactory.create(errorCode)
                activity.finish()
            }
        }
    }
}
