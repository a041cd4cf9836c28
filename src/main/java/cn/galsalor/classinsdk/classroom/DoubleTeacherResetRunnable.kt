/*
 * Runs on a room-reset notice for the classroom screen. If the screen is still alive and the
 * packet's three ids match the current room, it shows a toast and resets the video stage.
 */
package cn.galsalor.classinsdk.classroom

import app.net.message.TripleIdPacket
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.util.ToastPresenter

/**
 * 双师重置课堂通知：属于当前房间时提示并重置舞台。
 */
internal class DoubleTeacherResetRunnable(
    private val activity: ClassRoomActivity,
    private val payload: TripleIdPacket
) : Runnable {

    override fun run() {
        // Packets for another room, or arriving while the activity is finishing or destroyed, are
        // dropped with no effect.
        if (!activity.isFinishingOrDestroyedNow
            && activity.isCurrentRoom(payload.sid, payload.courseId, payload.cid)
        ) {
            ToastPresenter.show(activity.getString(R.string.double_teacher_reset_class_message))
            activity.videoLayoutManager?.resetStage()
        }
    }
}
