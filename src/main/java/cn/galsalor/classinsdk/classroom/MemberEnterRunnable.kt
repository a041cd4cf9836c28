package cn.galsalor.classinsdk.classroom

import app.net.message.EnterNotifyPacket
import cn.galsalor.classinsdk.classroom.model.addUserInfo
import cn.galsalor.classinsdk.classroom.model.getUserInfo
import cn.galsalor.classinsdk.classroom.model.setEnterNotify
import cn.galsalor.protocol.model.CrMemberInfo

/**
 * 成员进房通知：更新成员信息后通知视频布局和成员面板。
 */
internal class MemberEnterRunnable(
    private val activity: ClassRoomActivity,
    private val payload: EnterNotifyPacket
) : Runnable {

    override fun run() {
        if (activity.isFinishingOrDestroyed) return

        val isCurrentRoom = activity.isCurrentRoom(
            payload.notifyData.sid, payload.notifyData.courseId, payload.notifyData.cid
        )
        // Nothing is updated if the notice is for another room or room info is not loaded yet.
        if (!isCurrentRoom || activity.classRoomInfo == null) return

        // A known member is updated in place. An unknown one is built from the notice, with 1 as
        // the second field, and is added to both the room info and the member panel.
        if (getUserInfo(activity.classRoomInfo, payload.notifyData.uid) != null) {
            setEnterNotify(getUserInfo(activity.classRoomInfo, payload.notifyData.uid)!!, payload.notifyData)
        } else {
            val info = CrMemberInfo(
                payload.notifyData.uid, 1, payload.notifyData.identity,
                payload.notifyData.userSettings,
                payload.notifyData.allowEnterTime, payload.notifyData.stageTime,
                payload.notifyData.equipments,
                payload.notifyData.nickname, payload.notifyData.mobile
            )
            addUserInfo(activity.classRoomInfo, info)
            activity.roomMemberPanel?.addMember(activity.classRoomInfo, info.uid)
        }

        // These run for both known and new members.
        activity.videoLayoutManager?.onEnterNotify(payload)
        activity.roomMemberPanel?.updateHeader(activity.classRoomInfo)
        activity.roomMemberPanel?.refreshRoster()
    }
}
