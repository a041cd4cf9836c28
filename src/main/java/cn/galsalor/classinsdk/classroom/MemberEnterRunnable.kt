/*
 * Applies a member-enter notice to the cached room info. It updates or adds that member, then
 * tells the video layout and member panel. Nothing runs while the activity is finishing, for
 * another room, or before the enter-room reply has filled enterClassRoomResponse.
 */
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
        if (activity.isFinishingOrDestroyedNow) return

        val isCurrentRoom = activity.isCurrentRoom(
            payload.notifyData.sid, payload.notifyData.courseId, payload.notifyData.cid
        )
        // The null check on enterClassRoomResponse is needed because the cache is only filled once
        // the enter-room reply succeeds.
        if (!isCurrentRoom || activity.enterClassRoomResponse == null) return

        // A known uid has its existing entry updated in place. An unknown uid gets a new member
        // record, so a repeated notice does not create duplicate entries.
        if (activity.enterClassRoomResponse.getUserInfo(payload.notifyData.uid) != null) {
            activity.enterClassRoomResponse.getUserInfo(payload.notifyData.uid)!!.setEnterNotify(payload.notifyData)
        } else {
            // The new record is built from the notice fields in this constructor's order, with the
            // fixed value 1 as the second argument.
            val info = CrMemberInfo(
                payload.notifyData.uid, 1, payload.notifyData.identity,
                payload.notifyData.userSettings,
                payload.notifyData.allowEnterTime, payload.notifyData.stageTime,
                payload.notifyData.equipments,
                payload.notifyData.nickname, payload.notifyData.mobile
            )
            // The info is added before addMember, so the response handed to the panel already
            // holds the new uid. Only newly added members reach addMember.
            activity.enterClassRoomResponse.addUserInfo(info)
            activity.roomMemberPanel?.addMember(activity.enterClassRoomResponse, info.uid)
        }

        // These three updates run for both the update and the add path.
        activity.videoLayoutManager?.onEnterNotify(payload)
        activity.roomMemberPanel?.updateHeader(activity.enterClassRoomResponse)
        activity.roomMemberPanel?.refreshRoster()
    }
}
