/*
 * Applies a member equipment-change notice. It writes the new equipments value into the cached
 * member entry, then forwards the notice to the video layout and member panel.
 */
package cn.galsalor.classinsdk.classroom

import app.net.message.LongQuintetReceived
import cn.galsalor.classinsdk.classroom.model.getUserInfo

/**
 * 成员设备变更通知：更新成员设备信息并通知视频布局和成员面板。
 */
internal class MemberEquipmentRunnable(
    private val activity: ClassRoomActivity,
    private val payload: LongQuintetReceived
) : Runnable {

    override fun run() {
        if (activity.isFinishingOrDestroyedNow) return

        // Only the cache write is gated on room and response. The two forwards below run whenever
        // the activity is alive.
        if (activity.enterClassRoomResponse != null && activity.isCurrentRoom(
                payload.channelCode, payload.classCode, payload.userCode
            )
        ) {
            // The payload's startTime field is used as the member uid and endTime as the
            // equipments value. An unknown uid makes no change.
            activity.enterClassRoomResponse.getUserInfo(payload.startTime)?.equipments = payload.endTime
        }

        activity.videoLayoutManager?.onEquipmentNotify(payload)
        activity.roomMemberPanel?.onEquipmentNotify(payload)
    }
}
