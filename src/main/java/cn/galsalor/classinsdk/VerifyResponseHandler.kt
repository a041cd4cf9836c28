/*
 * Handles a classroom verification reply. A nonzero sequence becomes an error code on the shared
 * error state. A zero sequence either blocks a kicked-out user or opens ClassRoomActivity with the
 * session's lesson, course and school ids.
 */
package cn.galsalor.classinsdk

import app.net.message.BaseInfoResponse
import cn.galsalor.classin.logger.Logging
import cn.galsalor.classinsdk.classroom.ClassRoomActivity
import cn.galsalor.classinsdk.classroom.util.NetworkTime
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.ErrorCode
import cn.galsalor.logic.ErrorCodeFactory
import cn.galsalor.logic.SdkFacade
import org.jetbrains.anko.internals.AnkoInternals
import java.util.Locale

object VerifyResponseHandler {
    fun handleVerifyReceived(header: PacketHeader, body: MinaBody?) {
        body as BaseInfoResponse
        Logging.info(NetworkStateMonitor.logger) { "校验教室信息 ---> ${body.data}" }
        if (body.sequence == 0) {
            // toInt() turns the Long literal into -1, so this branch matches an entry time of -1
            // and sets a fixed error.
            if (body.data.isKickedOut == 1.toByte() && body.data.allowEnterTime == 0XFFFFFFFF.toInt()) {
                SdkFacade.dataDepot.errorState.data = ErrorCodeFactory.create(67371054)
                return
            } else if (body.data.isKickedOut == 1.toByte() && body.data.allowEnterTime > 0) {
                val token = body.data.allowEnterTime
                val current = NetworkTime.getInstance().currentTime
                val islast = token - current
                // If the wait is zero or negative, the entry time has passed and flow falls
                // through to open the classroom.
                if (islast > 0) {
                    // For example, 3725 left gives 1, 2 and 5, which is shown as 01:02:05.
                    val hours = islast / 3600
                    val minutes = islast % 3600 / 60
                    val second = islast % 3600 % 60
                    val time = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, second)
                    val lastTime = String.format(ClassroomSession.getStringOrEmpty(R.string.user_kill_class_room_enter_time), time)
                    SdkFacade.dataDepot.errorState.data = ErrorCode(67371055, lastTime)
                    return
                }
            }

            // If get() returns null, no activity is started and no error is set.
            ClassroomSession.activity.get()?.apply {
                AnkoInternals.internalStartActivity(this, ClassRoomActivity::class.java, arrayOf("cid" to ClassroomSession.lessonId,
                        "courseId" to ClassroomSession.courseId,
                        "sid" to ClassroomSession.schoolId,
                        "identify" to body.data.identify))
            }
        } else {
            SdkFacade.dataDepot.errorState.data = ErrorCodeFactory.create(body.sequence)
        }
    }
}
