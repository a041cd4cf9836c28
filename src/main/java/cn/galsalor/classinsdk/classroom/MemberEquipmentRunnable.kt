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
        if (activity.isFinishingOrDestroyed) return

        // The room match uses sessionId, roomId and userId from this packet.
        if (activity.classRoomInfo != null && activity.isCurrentRoom(
                payload.sessionId, payload.roomId, payload.userId
            )
        ) {
            // Here startTime carries the member uid and endTime the new equipment value.
            getUserInfo(activity.classRoomInfo, payload.startTime)?.equipments = payload.endTime
        }

        // Unlike the update above, these run even for another room or when room info is missing.
        activity.videoLayoutManager?.onEquipmentNotify(payload)
        activity.roomMemberPanel?.onEquipmentNotify(payload)
    }
}
