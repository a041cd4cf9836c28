/*
 * Extension helpers over the classroom protocol models: they read and write flag bits in member
 * and class settings, count and pick students from a room's user list, and check whether an
 * incoming packet belongs to the current classroom. Student queries all treat identity 1 as a
 * student. Settings flags are tested with masks 0x01 board, 0x02 on stage, 0x04 mute, 0x08 kicked
 * out and 0x10 no talking, and written through BufferStringReader.setBit. The same-room checks
 * compare packet fields with ClassroomSession.current and SdkFacade.dataDepot.loginId, so those
 * must be set before packets arrive.
 */
package cn.galsalor.classinsdk.classroom.model

import app.factory.BufferStringReader
import app.net.message.ByteLongsPacket
import app.net.message.CloseNotifyPacket
import app.net.message.CrDefaultSettingReceived
import app.net.message.OperationPacket
import app.net.message.RecordStateReceived
import app.net.message.SessionInfoResponse
import app.net.message.SessionStatePacket
import app.net.message.TimestampedRecordReceived
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.classinsdk.classroom.util.PhoneMasker
import cn.galsalor.logic.SdkFacade

import android.text.TextUtils

import cn.galsalor.protocol.model.ClassInfo
import cn.galsalor.protocol.model.ClassRoomInfo
import cn.galsalor.protocol.model.CrEnterNotifyData
import cn.galsalor.protocol.model.CrMemberInfo

/**
 * Appends every identity-1 user to studentList without clearing it first, so a second call adds
 * duplicates; the list passed must really be an ArrayList, or the cast throws ClassCastException.
 */
internal fun ClassRoomInfo.copy(studentList: List<CrMerberEx>) {
    val list = studentList as ArrayList
    for (item in userList) {
        if (item.identity.toInt() == 1) {
            list.add(CrMerberEx(item))
        }
    }
}

/**
 * @return 获取教师姓名
 */
internal fun ClassRoomInfo.searchTeacher(identity: Byte): String? {
    // Returns the nickname of the first member who has the given identity and is online, or null
    // when no one matches.
    val teacher = userList.firstOrNull { it.identity == identity && it.online == 1.toByte() }
    return teacher?.nickname
}

/**
 * 从缓存列表中移除特定学生
 * @param userId
 */
internal fun ClassRoomInfo.removMerberEx(studentList: List<CrMerberEx>, userId: Long) {
    val list = studentList as ArrayList
    // Only the first entry with this uid is removed; any later duplicates stay in the list.
    val friendEx = studentList.firstOrNull { it.info.uid == userId }
    if (friendEx != null) {
        list.remove(friendEx)
    }
}

/**
 * 获取学生点评列表及奖励数
 */
internal fun ClassRoomInfo.getStudentComment(map: MutableMap<Long, Int>): List<StudentComment> {
    val commentList = ArrayList<StudentComment>()
    if (userList != null) {
        for (item in userList) {
            if (item.identity.toInt() == 1) {
                val comment = StudentComment()
                comment.userNick = item.nickname
                comment.studentUid = item.uid
                // When the map has no entry for this uid, awardNum keeps its default value.
                if (map[item.uid] != null) {
                    val num = map[item.uid]
                    comment.awardNum = num!!
                }
                commentList.add(comment)
            }
        }
    }
    return commentList
}

internal fun TimestampedRecordReceived.isSameClassRoom(): Boolean {
    return this.sessionId == ClassroomSession.current.sid &&
            this.userId == ClassroomSession.current.courseId &&
            this.timestamp == ClassroomSession.current.cid
}


/**
 * 是否是上台状态
 * @return true-上台
 */
internal fun CrMemberInfo.isOnStage(): Boolean {
    // Reads the same state that setOnStage writes with setBit position 2.
    return this.userSettings and 0x02L != 0L
}

/**
 * 是否禁言
 */
internal fun CrMemberInfo.isMute(): Boolean {
    return this.userSettings and 0x04L != 0L
}


/**
 * 是否已有学生上台
 */
internal fun ClassRoomInfo.isAbleUpstage(): Boolean {
    // Online state is not checked here, so an offline student still marked on stage makes this
    // return true.
    if (this.userList.isNotEmpty()) {
        for (item in this.userList) {
            if (item.identity.toInt() == 1 && item.isOnStage()) {
                return true
            }
        }
    }
    return false
}

/**
 * 上台人数（含在线且上台的 identity 为 4 的成员）是否达到上限
 */
internal fun ClassRoomInfo.isReplaceStudent(maxOnstage: Int): Boolean {
    // An online, on-stage identity-4 member counts as one seat before the students are counted.
    val member = userList.firstOrNull { it.identity.toInt() == 4 }
    var onStageCount = if (member != null && member.online == 1.toByte() && member.isOnStage()) 1 else 0
    for (item in userList) {
        // The count only grows for on-stage students, because && stops before ++. Example:
        // maxOnstage 3, with the identity-4 member counted, makes the count 1; the first on-stage
        // student makes it 2, the second makes it 3 and returns true. With no on-stage student,
        // the result is false even if the identity-4 member alone reaches the limit.
        if (item.identity.toInt() == 1 && item.isOnStage() && ++onStageCount >= maxOnstage) {
            return true
        }
    }
    return false
}

/**
 * 设置上台状态
 * @param result true-上台
 */
internal fun CrMemberInfo.setOnStage(result: Boolean) {
    userSettings = BufferStringReader.Companion.setBit(userSettings, 2, result)
}

/**
 * @return 获取在线学生数量
 */
internal fun ClassRoomInfo.getStudentOnlineNumber(): Int {
    var onlineCount = 0
    for (item in this.userList) {
        if (item.online == 1.toByte() && item.identity.toInt() == 1) {
            onlineCount++
        }
    }
    return onlineCount
}


/**
 * @return 上台最早的在线学生 uid
 * @desc 优先级获取最小上台时间
 */
internal fun ClassRoomInfo.getLastOnStage(): Long {
    // Zero means "no candidate yet". A student whose stageTime is 0 is therefore replaced by the
    // next on-stage student found.
    var lastTime = 0
    var studentUid = 0.toLong()
    for (item in this.userList) {
        // Example: online on-stage students with stageTime 50, 30 and 40 give the uid of the one
        // at 30. If there are none, the result is 0.
        if (item.identity.toInt() == 1 && item.online == 1.toByte() && item.isOnStage()) {
            if (lastTime == 0) {
                lastTime = item.stageTime
                studentUid = item.uid
            } else {
                if (item.stageTime < lastTime) {
                    lastTime = item.stageTime
                    studentUid = item.uid
                }
            }
        }
    }

    return studentUid
}


internal fun CrMemberInfo.getNickName(): String {
    // Falls back from nickname to the masked mobile number, then to the uid as text.
    var nickName: String = if (TextUtils.isEmpty(nickname)) {
        if (TextUtils.isEmpty(mobile)) {
            uid.toString()
        } else {
            PhoneMasker.hideFourthMiddle(mobile)
        }
    } else {
        nickname
    }
    return nickName
}

/**
 * 是否允许使用麦克风
 * @return true-允许使用麦克风
 */
internal fun CrMemberInfo.isEnableMicrophone(): Boolean {
    // Bit 0x02 of equipments allows the microphone, and bit 0x01 allows the camera.
    return (this.equipments and 2L) != 0L
}
/**
 * 是否被踢出
 */
internal fun CrMemberInfo.isKickout(): Boolean {
    return this.userSettings and 0x08L != 0L
}
/**
 * 是否允许使用摄像头
 * @return true-允许使用摄像头
 */
internal fun CrMemberInfo.isEnableCamera(): Boolean {
    return (this.equipments and 1L) != 0L
}
/**
 * 是否禁止发言
 */
internal fun CrMemberInfo.isNoTalking(): Boolean {
    return this.userSettings and 0x10L != 0L
}

/**
 * 是否全体禁言
 */
internal fun ClassInfo.isAllMute(): Boolean {
    return this.globalUserSettings and 0x04L != 0L
}
/**
 * 设置全体禁言
 * @param muteAll true-全体禁言
 */
internal fun ClassInfo.setAllMute(muteAll: Boolean) {
    // Writes the same state that isAllMute reads with mask 0x04.
    this.globalUserSettings = BufferStringReader.Companion.setBit(this.globalUserSettings, 3, muteAll)
}

/**
 * 设置禁言
 * @param mute true-禁言
 */
internal fun CrMemberInfo.setMute(mute: Boolean) {
    this.userSettings = BufferStringReader.Companion.setBit(this.userSettings, 3, mute)
}

/**
 * 是否有授权白板权限
 */
internal fun CrMemberInfo.isAuthBoard(): Boolean {
    return this.userSettings and 0x01L != 0L
}
/**
 * 设置授权白板权限
 * @param authBoard true-授权白板
 */
internal fun CrMemberInfo.setAuthBoard(authBoard: Boolean) {
    this.userSettings = BufferStringReader.Companion.setBit(this.userSettings, 1, authBoard)
}

internal fun ClassRoomInfo.getUserInfo(uid: Long): CrMemberInfo? {
    // Returns the first member with this uid, or null if there is none.
    return userList.firstOrNull { it.uid == uid }
}

internal fun CrMemberInfo.setEnterNotify(notify: CrEnterNotifyData) {
    // Marks the member online and copies the notify's fields. The uid, nickname and mobile stay as
    // they were.
    this.online = 1
    this.identity = notify.identity
    this.userSettings = notify.userSettings
    this.allowEnterTime = notify.allowEnterTime
    this.stageTime = notify.stageTime
    this.equipments = notify.equipments
}

/**
 * 添加信息
 */
internal fun ClassRoomInfo.addUserInfo(memberInfo: CrMemberInfo) {
    (this.userList as MutableList<CrMemberInfo>).add(memberInfo)
}

/**
 * 获取对比获取是否是同一课堂
 * @return true-同一课堂
 */
internal fun ByteLongsPacket.compareCourse(): Boolean {
    // The packet's cid must equal the logged-in user's id, and flag must be 1.
    return this.cid == SdkFacade.dataDepot.loginId && this.sid == ClassroomSession.current.sid && this.courseId == ClassroomSession.current.courseId && this.flag.toInt() == 1
}

internal fun CrDefaultSettingReceived.isEquse(): Boolean {
    // A null defaultSetting returns false before any of its fields is read.
    return this.defaultSetting != null && this.defaultSetting.courseId == ClassroomSession.current.courseId && this.defaultSetting.cid == ClassroomSession.current.cid && this.defaultSetting.sid == ClassroomSession.current.sid
}

/**
 * Accepts only status values 1 to 4.
 */
internal fun RecordStateReceived.isRegularMembers() = this.status.toInt() == 3 || this.status.toInt() == 4 || this.status.toInt() == 1 || this.status.toInt() == 2


/**
 * Takes no arguments, so it is separate from Any.equals(Any?). Here timestamp is compared with the
 * login id.
 */
internal fun RecordStateReceived.equals() = this.sessionId == ClassroomSession.current.sid && this.roomId == ClassroomSession.current.courseId && this.userId == ClassroomSession.current.cid && this.timestamp == SdkFacade.dataDepot.loginId

/**
 * 是否是同一课堂
 * @return true-同一课堂
 */
internal fun CloseNotifyPacket.isSameClassRoom(): Boolean {
    // The elvis binds tighter than ==. When data is null, each side compares a session id with
    // false, so the result is false.
    return ClassroomSession.current.sid == data?.sid ?: false &&
            ClassroomSession.current.courseId == data?.courseId ?: false &&
            ClassroomSession.current.cid == data?.cid ?: false
}

/**
 * 课堂信息对比 & 课堂对比
 * @return true-同一课堂
 */
internal fun SessionInfoResponse.compare(): Boolean {
    // The response must carry the user's own login id in timestamp but target a different uid.
    return this.timestamp == SdkFacade.dataDepot.loginId &&
            this.targetUid != SdkFacade.dataDepot.loginId &&
            this.sid == ClassroomSession.current.sid &&
            this.courseId == ClassroomSession.current.courseId &&
            this.cid == ClassroomSession.current.cid

}

/**
 * 是否是同一课堂及删除操作
 * @return true-同一课堂 and 删除
 */
internal fun SessionStatePacket.isDeleteClassRoom(): Boolean {
    // Here targetUid is matched against the session sid, and sessionId against cid. An operation
    // of -1 marks deletion.
    return this.targetUid == ClassroomSession.current.sid &&
            this.courseId == ClassroomSession.current.courseId &&
            this.sessionId == ClassroomSession.current.cid && this.operation.toInt() == -1
}


/**
 * 是否是同一课堂
 * @return true-同一课堂
 */
internal fun OperationPacket.isSameClassRoom(): Boolean {
    // A null operation gives false. The operation must also target the logged-in user.
    return this.operation != null &&
            ClassroomSession.current.sid == this.operation.sid &&
            ClassroomSession.current.courseId == this.operation.courseId &&
            ClassroomSession.current.cid == this.operation.cid &&
            SdkFacade.dataDepot.loginId == this.operation.targetUid
}
