/*
 * Shows the classroom roster as a popup: a header with teacher, helper and student counts, a
 * member list drawn by an InteractionPanel adapter, and, for roster types 3 and 4, buttons that
 * act on the whole room or on the logged-in helper's own stage and mic. setClassRoomInfo must run
 * first, because it stores the room model, builds the member list that the header, award and
 * hand-up methods read, and wires the adapter. Incoming room events update the shared
 * ClassRoomInfo model and then either refresh the whole list or repaint the helper icon row. The
 * click handlers here only send requests through SdkFacade.roomManager and change no local fields.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.net.message.CrDefaultSettingFlaggedReceived
import app.net.message.LongQuintetReceived
import app.net.message.OperationQueryPacket

import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.classinsdk.classroom.commonview.RelativePopupWindow
import cn.galsalor.classinsdk.classroom.commonview.divider.ListDividerDecoration
import cn.galsalor.classinsdk.classroom.control.InteractionPanel
import cn.galsalor.classinsdk.classroom.model.CrMerberEx
import cn.galsalor.classinsdk.classroom.model.StudentComment
import cn.galsalor.classinsdk.classroom.model.copy
import cn.galsalor.classinsdk.classroom.model.getLastOnStage
import cn.galsalor.classinsdk.classroom.model.getStudentOnlineNumber
import cn.galsalor.classinsdk.classroom.model.getUserInfo
import cn.galsalor.classinsdk.classroom.model.isAllMute
import cn.galsalor.classinsdk.classroom.model.isAbleUpstage
import cn.galsalor.classinsdk.classroom.model.isAuthBoard
import cn.galsalor.classinsdk.classroom.model.isEnableCamera
import cn.galsalor.classinsdk.classroom.model.isEnableMicrophone
import cn.galsalor.classinsdk.classroom.model.isMute
import cn.galsalor.classinsdk.classroom.model.isOnStage
import cn.galsalor.classinsdk.classroom.model.isReplaceStudent
import cn.galsalor.classinsdk.classroom.model.searchTeacher
import cn.galsalor.classinsdk.classroom.model.setAllMute
import cn.galsalor.classinsdk.classroom.model.setMute
import cn.galsalor.classinsdk.classroom.model.setOnStage
import cn.galsalor.classinsdk.classroom.util.StringBytes
import cn.galsalor.classinsdk.loader.ClassInMediaLoader
import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.ClassInfo
import cn.galsalor.protocol.model.ClassRoomInfo
import cn.galsalor.protocol.model.CrBaseOperation
import cn.galsalor.protocol.model.CrDefaultSettingIdentity
import cn.galsalor.protocol.model.CrDefaultSettingInfo
import cn.galsalor.protocol.model.CrMemberInfo
import cn.galsalor.protocol.model.MolePalette
import cn.galsalor.protocol.model.Palette

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.alert

/**
 * width and height size the inner root layout, not the popup itself. rosterType decides which
 * operator rows are shown and whether list items accept actions. replaceLimit is passed to
 * isReplaceStudent when someone goes on stage.
 */
class RosterWindow(private val context: Context, width: Int, height: Int, private val rosterType: Byte, private val roomId: Long, private val replaceLimit: Int):
        RelativePopupWindow(), View.OnClickListener, InteractionPanel.MemberActionListener {

    /**
     * Null until setClassRoomInfo gets a non-null model. Most handlers dereference it with !!, so
     * they must not run before that call.
     */
    private var classRoomInfo: ClassRoomInfo? = null

    private val tvTeacher: TextView
    private val tvHelpTeacher: TextView
    private val tvStudent: TextView
    private val tvHand: TextView
    private val rosterList: RecyclerView
    private val mainOperator: LinearLayout
    private val helpView: LinearLayout
    /**
     * These five icon views are looked up only when rosterType is 3 or 4. For any other value they
     * stay null, and updateMemberIcons returns early because of that.
     */
    private var mainMuteView: ImageView? = null
    private var mainDownView: ImageView? = null
    private var helpDownView: ImageView? = null
    private var helpMuteView: ImageView? = null
    private var helpCameraView: ImageView? = null
    private var rosterAdapter: InteractionPanel? = null

    /**
     * Created and filled in setClassRoomInfo. It holds the per-member award and hand-up state that
     * the room model does not keep.
     */
    private var members: MutableList<CrMerberEx>? = null

    /**
     * Counts raised hands over the kept member list. It throws if members has not been created
     * yet, so it is only called after setClassRoomInfo.
     */
    private fun countHandUp(): Int {
        var count = 0
        for (m in members!!) {
            if (m.isHandUp)
                count++
        }
        return count
    }
    init {
        // The popup wraps its content, so the requested size is applied to root_layout below
        // instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.class_room_roster_window_layout, null)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        isFocusable = false
        isOutsideTouchable = false
        // A transparent background drawable is set here, with both focus and outside touches
        // turned off.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        val root = contentView.findViewById<LinearLayout>(R.id.root_layout)!!
        val params = root.layoutParams
        params.width = width
        params.height = height
        root.layoutParams = params
        tvTeacher = contentView.findViewById(R.id.tv_teacher)!!
        tvHelpTeacher = contentView.findViewById(R.id.tv_help_teacher)!!
        tvStudent = contentView.findViewById(R.id.tv_student)!!
        tvHand = contentView.findViewById(R.id.tv_hand)!!
        rosterList = contentView.findViewById(R.id.roster_lv)!!
        mainOperator = contentView.findViewById(R.id.ll_main_operator)!!
        helpView = contentView.findViewById(R.id.ll_help_view)!!

        val hint = contentView.findViewById<TextView>(R.id.tv_remove_hint)!!
        // Types 1 and 2 hide every operator control. Types 3 and 4 show the room-wide row and the
        // remove hint. Only type 4 also shows the helper row. Other values match no branch and
        // leave the layout defaults.
        when(rosterType) {
            1.toByte(), 2.toByte()->{
                mainOperator.visibility = View.GONE
                helpView.visibility = View.GONE
                hint.visibility = View.GONE
            }
            4.toByte(), 3.toByte() ->{
                hint.visibility = View.VISIBLE
                mainOperator.visibility = View.VISIBLE
                if(rosterType == 4.toByte()) {
                    helpView.visibility = View.VISIBLE
                } else if(rosterType == 3.toByte()) {
                    helpView.visibility = View.GONE
                } else {
                    helpView.visibility = View.GONE
                    tvHelpTeacher.visibility = View.GONE
                }
                mainMuteView = mainOperator.findViewById(R.id.main_mute_view)!!
                mainDownView = mainOperator.findViewById(R.id.main_down_view)!!
                helpDownView = helpView.findViewById(R.id.help_down_view)!!
                helpMuteView = helpView.findViewById(R.id.help_mute_view)!!
                helpCameraView = helpView.findViewById(R.id.help_camera_view)!!
                mainDownView!!.tag = "1"
                mainMuteView!!.setOnClickListener(this)
                mainDownView!!.setOnClickListener(this)
                helpDownView!!.setOnClickListener(this)
                helpMuteView!!.setOnClickListener(this)
            }
        }

        // A vertical list with a one-unit divider decoration. The adapter gets its data later,
        // from setClassRoomInfo.
        rosterList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rosterList.addItemDecoration(ListDividerDecoration(context, 1))
        if(rosterAdapter == null) {
            rosterAdapter = InteractionPanel(context)
            rosterList.adapter = rosterAdapter
        } else {
            rosterAdapter!!.refresh()
        }
    }

    fun refreshRoster() {
        rosterAdapter?.refresh()
    }

    @SuppressLint("StringFormatMatches")
    fun updateHeader(classRoomInfo: ClassRoomInfo?) {
        if(classRoomInfo == null)
            return
        val teacher = classRoomInfo.searchTeacher(3)
        // An empty teacher name still fills the format string with an empty argument, so the label
        // keeps its prefix. The helper label is cleared completely instead.
        if (StringBytes.isEmpty(teacher)) {
            tvTeacher.text = contentView.resources.getString(R.string.class_teacher, "")
        } else {
            tvTeacher.text = contentView.resources.getString(R.string.class_teacher, teacher)
        }
        val helpTeacher = classRoomInfo.searchTeacher(4)
        if (!StringBytes.isEmpty(helpTeacher)) {
            tvHelpTeacher.text = contentView.resources.getString(R.string.class_help_teacher, helpTeacher)
        } else {
            tvHelpTeacher.text = ""
        }
        // Shows online students over the kept member count. For example, 5 online out of 8 kept
        // members gives "5/8".
        tvStudent.text = contentView.resources.getString(R.string.class_room_roster_table_header_1, classRoomInfo.getStudentOnlineNumber().toString() + "/" + members?.size)
    }

    /**
     * Any non-zero operation byte means muted. Members with identity 1 are redrawn through the
     * list. Anyone else repaints the helper row, in its on-stage or off-stage form.
     */
    fun onMuteOperation(response: CrBaseOperation) {
        val uid = response.targetUid
        // Unknown uids are ignored.
        val student = classRoomInfo!!.getUserInfo(uid) ?: return
        student.setMute(response.operation != 0.toByte())
        if(student.identity == 1.toByte()) {
            rosterAdapter!!.refresh()
        } else {
            updateMemberIcons(if(student.isOnStage()) {
                1.toByte()
            } else {
                0.toByte()
            }, student)
        }
    }

    fun onRefreshEvent(response: OperationQueryPacket) {
        rosterAdapter?.refresh()
    }

    /**
     * Same pattern as onMuteOperation, but for the stage flag. Identities 1 and -127 both go
     * through a list refresh.
     */
    fun onStageNotify(operation: CrBaseOperation) {
        val uid = operation.targetUid
        val student = classRoomInfo!!.getUserInfo(uid) ?: return
        student.setOnStage(operation.operation != 0.toByte())
        if(student.identity == 1.toByte() || student.identity == (-127).toByte()) {
            rosterAdapter!!.refresh()
        } else {
            updateMemberIcons(if(student.isOnStage()) {
                1.toByte()
            } else {
                0.toByte()
            }, student)
        }
    }

    /**
     * Paints the helper row from one member's state. With action 1 and a null member, nothing
     * changes.
     */
    private fun updateMemberIcons(action: Byte, memberInfo: CrMemberInfo?) {
        if(helpDownView == null)
            return
        if(action == 1.toByte()) {
            if(memberInfo != null) {
                ClassInMediaLoader.getInstance().displayIcon(helpDownView!!, R.drawable.class_room_roster_up)
                val cameraRes = if(memberInfo.isEnableCamera()) R.drawable.class_room_roster_video_ing else R.drawable.class_room_roster_video
                ClassInMediaLoader.getInstance().displayIcon(helpCameraView!!, cameraRes)
                // The mic icon has three states. A disabled microphone shows the plain icon,
                // whatever the mute flag says. An enabled one shows the ban icon when muted and
                // the active icon otherwise.
                val muteRes = if(!memberInfo.isEnableMicrophone()) {
                    R.drawable.class_room_roster_voice
                } else {
                    if(memberInfo.isMute()) {
                        R.drawable.class_room_roster_voice_ban
                    } else {
                        R.drawable.class_room_roster_voice_ing
                    }
                }
                ClassInMediaLoader.getInstance().displayIcon(helpMuteView!!, muteRes)
            }

        } else {
            // Any action other than 1 resets all three icons to their idle images, whatever the
            // member's state.
            ClassInMediaLoader.getInstance().displayIcon(helpDownView!!, R.drawable.class_room_roster_up_not)
            ClassInMediaLoader.getInstance().displayIcon(helpCameraView!!, R.drawable.class_room_roster_video)
            ClassInMediaLoader.getInstance().displayIcon(helpMuteView!!, R.drawable.class_room_roster_voice)
        }
    }

    /**
     * Builds fresh StudentComment objects from the kept members' award counts. It returns an empty
     * list when members is null or empty.
     */
    fun getStudentComments(): List<StudentComment> {
        val comments = arrayListOf<StudentComment>()
        if (members != null && members?.isNotEmpty()!!) {
            members?.forEach {
                val comment = StudentComment()
                comment.awardNum = it.awardNum
                comment.userNick = it.info.nickname
                comment.studentUid = it.info.uid
                comments.add(comment)
            }
        }
        return comments
    }

    override fun onClick(v: View) {
        when(v.id) {
            // Flips the room-wide mute: it requests 1 when all-mute is off and 0 when it is on.
            // The icon and the flag are only changed later, in onAllMuteNotify.
            R.id.main_mute_view->{
                val allMute = classRoomInfo!!.classInfo.isAllMute()
                val target :Byte = if(!allMute) 1 else 0
                val list = ArrayList<CrDefaultSettingIdentity>()
                list.add(CrDefaultSettingIdentity(1, 1))
                SdkFacade.roomManager.sendDefaultIdentities(SdkFacade.core.msgEngine, ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, target, list)
            }
            // Does nothing unless the room reports isAbleUpstage. Board permissions of identity-1
            // members are revoked before the default stage setting is sent as 0.
            R.id.main_down_view->{
                if(!classRoomInfo!!.isAbleUpstage()) {
                    return
                }
                revokeAuthorizedBoards()
                val list = ArrayList<CrDefaultSettingIdentity>()
                list.add(CrDefaultSettingIdentity(1, 1))
                SdkFacade.roomManager.setDefaultIdentities(SdkFacade.core.msgEngine, ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, 0, list)
            }
            // Both helper buttons act on the logged-in user. first throws if no identity-4 entry
            // has the login uid.
            R.id.help_down_view, R.id.help_mute_view->{
                val uid = SdkFacade.dataDepot.loginId
                val student = classRoomInfo!!.userList.first { it.identity == 4.toByte() && it.uid == uid }
                // A mute toggle is sent only while this user is on stage.
                if(v.id == R.id.help_mute_view && !student.isOnStage()) {
                    return
                }
                if(v.id == R.id.help_mute_view) {
                    val loginStudent = classRoomInfo!!.userList.first { it.uid == uid }
                    // Requests the opposite of the current mute flag: 1 when unmuted, 0 when
                    // muted.
                    val mute = (if(!loginStudent.isMute()) 1 else 0).toByte()
                    val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, SdkFacade.dataDepot.loginId, mute)
                    SdkFacade.roomManager.sendOperation(SdkFacade.core.msgEngine, operation)
                } else {
                    val loginStudent = classRoomInfo!!.userList.first { it.uid == uid }
                    // Requests the opposite of the current stage flag. Only going up (1) can
                    // trigger a replacement.
                    val downUp = (if(!loginStudent.isOnStage()) 1 else 0).toByte()
                    // When the stage is full, take the last student down first
                    if (downUp == 1.toByte() && classRoomInfo!!.isReplaceStudent(replaceLimit)) {
                        val replaceStudent = classRoomInfo!!.getLastOnStage()
                        // A uid of 0 or less from getLastOnStage means nobody is replaced.
                        // Otherwise that user loses board permission if they had it, and is then
                        // sent down before the request for this user.
                        if(replaceStudent > 0) {
                            val replaceInfo = classRoomInfo!!.getUserInfo(replaceStudent)!!
                            if(replaceInfo.isAuthBoard()) {
                                val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, replaceStudent, 0)
                                SdkFacade.roomManager.updateBlackboardPermission(SdkFacade.core.msgEngine, operation)
                            }
                            val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, replaceStudent, 0)
                            SdkFacade.roomManager.upStageSetting(SdkFacade.core.msgEngine, operation)
                        }
                    }
                    val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, SdkFacade.dataDepot.loginId, downUp)
                    SdkFacade.roomManager.upStageSetting(SdkFacade.core.msgEngine, operation)
                }
            }
        }
    }

    /**
     * Does nothing when the main mute view was never looked up, which happens for roster types
     * other than 3 and 4.
     */
    private fun updateAllMuteIcon(classInfo: ClassInfo) {
        mainMuteView?.setImageResource(if(classInfo.isAllMute()) R.drawable.class_room_roster_mute_ed else R.drawable.class_room_roster_mute)
    }

    /**
     * A null model is ignored entirely. On later calls the model reference is replaced, but the
     * member list is copied from it only while the list is empty. Award and hand-up state on
     * existing entries therefore survives.
     */
    fun setClassRoomInfo(classRoomInfo: ClassRoomInfo?) {
        if(classRoomInfo != null) {
            this.classRoomInfo = classRoomInfo
            if(members == null) {
                members = arrayListOf()
            }
            if(members != null && members!!.size == 0) {
                classRoomInfo.copy(members!!)
            }
            updateHeader(classRoomInfo)
            rosterAdapter!!.setMembers(members!!)
            // Only roster types 3 and 4 receive item actions. Other types clear the listener, so
            // taps in the list send nothing.
            if(rosterType == 3.toByte() || rosterType == 4.toByte()) {
                rosterAdapter!!.setActionListener(this)
            } else {
                rosterAdapter!!.setActionListener(null)
            }

            // The hand count is recounted over the kept members.
            tvHand.text = contentView.resources.getString(R.string.class_room_roster_table_header_7, countHandUp().toString())
            if(classRoomInfo.classInfo != null) {
                updateAllMuteIcon(classRoomInfo.classInfo)
            }
            // The helper row follows the first identity-4 user. With none, the row is reset to its
            // idle icons.
            val student = classRoomInfo.userList.firstOrNull { it.identity == 4.toByte() }
            updateMemberIcons(if(student != null && student.isOnStage()) 1 else 0, student)
        }
    }

    /**
     * Returns 0 for a uid that is not in the kept list. Like updateAward, it needs members to
     * exist.
     */
    fun getAwardNum(uid: Long): Int {
        val e = members!!.firstOrNull { it.info.uid == uid }
        return e?.awardNum ?: 0
    }

    /**
     * Changes only the in-memory count. Neither the list nor the header is refreshed here.
     */
    fun updateAward(uid: Long, awardNum: Int) {
        val e = members!!.firstOrNull { it.info.uid == uid }
        if(e != null) {
            e.awardNum = awardNum
        }
    }

    override fun onAwardClick(bindView: View, uid: Long, pos: Int) {
        // The award count is shared with the room as a palette keyed by the user id
        val key = "award$uid"
        // pos is sent as a 4-byte big-endian int. For example, uid 42 and pos 3 send key "award42"
        // with bytes 00 00 00 03.
        val awardNum = ByteBuffer.allocate(4).putInt(pos).array()
        val palette = Palette(key, 0L, 0.toShort(), awardNum.size, awardNum)
        val list = arrayListOf<Palette>()
        list.add(palette)
        // Nothing is sent when there is no message engine.
        if(SdkFacade.core.msgEngine != null) {
            SdkFacade.roomManager.sendPalette(SdkFacade.core.msgEngine, MolePalette(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, 1, list), 1)
        }
    }

    /**
     * Appends the user with that uid from the given model. A uid that is already in the list is
     * appended again. The list is not refreshed here, and members must already exist for the cast
     * to succeed.
     */
    fun addMember(enterClassRoomResponse: ClassRoomInfo, uid: Long) {
        val info = enterClassRoomResponse.userList.firstOrNull { it.uid == uid }
        if(info != null) {
            val exInfo = CrMerberEx(info)
            (members as ArrayList<CrMerberEx>).add(exInfo)
        }
    }

    /**
     * Matches by uid only, so a different CrMemberInfo instance for the same user is enough to
     * remove the entry. It does nothing when members is null or the uid is absent.
     */
    fun removeMember(memberInfo: CrMemberInfo) {
        val member = members?.firstOrNull { it.info.uid == memberInfo.uid }
        if(member != null) {
            members?.remove(member)
        }
    }

    /**
     * Overwrites award counts for uids already in the list. Uids not found there are skipped, and
     * no view is refreshed.
     */
    fun applyAwards(mapAward: ConcurrentHashMap<Long, Int>) {
        for((uid, award) in mapAward.entries) {
            val member = members?.firstOrNull { it.info.uid == uid }
            if(member != null) {
                member.awardNum = award
            }
        }
    }

    /**
     * Sets the stage flag of every identity-1 user to whether the setting's operation is 1. It
     * does nothing until a model has been set.
     */
    fun onStageAllNotify(operation: CrDefaultSettingFlaggedReceived) {
        if(classRoomInfo != null) {
            classRoomInfo!!.userList.forEach {
                if(it.identity == 1.toByte()) {
                    it.setOnStage(operation.defaultSetting.operation == 1.toByte())
                }
            }
            rosterAdapter?.refresh()
        }
    }

    /**
     * Members follow operation == 1, while the room flag and the icon follow any non-zero value.
     * The icon update runs only for types 3 and 4, where mainMuteView exists.
     */
    fun onAllMuteNotify(defaultSettingInfo: CrDefaultSettingInfo) {
        classRoomInfo!!.userList.forEach {
            if(it.identity == 1.toByte()) {
                it.setMute(defaultSettingInfo.operation == 1.toByte())
            }
        }
        rosterAdapter!!.refresh()
        if(rosterType == 4.toByte() || rosterType == 3.toByte()) {
            classRoomInfo!!.classInfo.setAllMute(defaultSettingInfo.operation != 0.toByte())
            mainMuteView!!.setImageResource(if(defaultSettingInfo.operation != 0.toByte()) R.drawable.class_room_roster_mute_ed else R.drawable.class_room_roster_mute)
        }
    }

    /**
     * Called by the adapter for taps on list items. Each branch forwards the type byte it
     * receives, with the item's uid, as the requested value.
     */
    override fun onItemAction(bindView: View, uid: Long, targetId: Byte, type: Byte) {
        if(this.classRoomInfo == null)
            return
        when(bindView.id) {
            R.id.roster_mic_iv->{
                val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, uid, type)
                SdkFacade.roomManager.sendOperation(SdkFacade.core.msgEngine, operation)
            }
            R.id.roster_authorized_iv->{
                val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, uid, type)
                SdkFacade.roomManager.updateBlackboardPermission(SdkFacade.core.msgEngine, operation)
            }
            R.id.roster_stage_iv->{
                // Going down with type 0 first revokes the member's board permission if they hold
                // it. Going up may first send down the last on-stage user when isReplaceStudent
                // reports the limit is reached.
                if(type == 0.toByte()) {
                    val e = members?.firstOrNull { it.info.uid == uid }
                    if(e != null && e.info.isAuthBoard()) {
                        val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, uid, 0)
                        SdkFacade.roomManager.updateBlackboardPermission(SdkFacade.core.msgEngine, operation)
                    }
                } else {
                    if(classRoomInfo!!.isReplaceStudent(replaceLimit)) {
                        val lastUid = classRoomInfo!!.getLastOnStage()
                        if(lastUid > 0) {
                            val lastStudentInfo = classRoomInfo?.userList?.first { it.uid == lastUid }!!
                            val authRevoke = lastStudentInfo.isAuthBoard()
                            if(authRevoke) {
                                val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, lastUid, 0)
                                SdkFacade.roomManager.updateBlackboardPermission(SdkFacade.core.msgEngine, operation)
                            }
                            val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, lastUid, 0)
                            SdkFacade.roomManager.upStageSetting(SdkFacade.core.msgEngine, operation)
                        }
                    }
                }
                // The stage request for the tapped member is sent after any revoke or replacement
                // requests above.
                val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, uid, type)
                SdkFacade.roomManager.upStageSetting(SdkFacade.core.msgEngine, operation)
            }
            R.id.roster_remove_iv->{
                // The holder is passed into the dialog initializer before it is filled. element
                // receives the shown dialog afterwards, so the initializer can reach it through
                // the same holder.
                val dialog = Ref.ObjectRef<Any?>()
                dialog.element = context.alert(RemoveDialogInitializer(this, uid, dialog)).show()
            }
        }

    }

    /**
     * Sends a board-permission value of 0 for each identity-1 user who currently has board access.
     * It sends nothing when no such user exists.
     */
    fun revokeAuthorizedBoards() {
        classRoomInfo!!.userList.forEach {
            if(it.identity == 1.toByte() && it.isAuthBoard()) {
                val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, it.uid, 0)
                SdkFacade.roomManager.updateBlackboardPermission(SdkFacade.core.msgEngine, operation)
            }
        }
    }

    /**
     * The hand is raised only when the palette has data and its first byte is 1. An empty palette
     * or any other byte lowers it. Palettes for uids outside the kept list change nothing.
     */
    fun onHandUpPalette(molePalette: Palette) {
        val member = members!!.firstOrNull { it.info.uid == molePalette.boundUid }
        if(member != null) {
            if(molePalette.size > 0) {
                if(molePalette.data[0] == 1.toByte()) {
                    member.isHandUp = true
                } else {
                    member.isHandUp = false
                }
            } else {
                member.isHandUp = false
            }
            // The header is recounted over all kept members after each change, not adjusted by
            // one.
            tvHand.text = context.getString(R.string.class_room_roster_table_header_7, countHandUp().toString())
            rosterAdapter?.refresh()
        }
    }

    /**
     * startTime carries the user id and endTime the equipment value. Identities 1 and -127 trigger
     * a list refresh, while identity 4 repaints the helper row in its current stage state.
     */
    fun onEquipmentNotify(longQuintetReceived: LongQuintetReceived) {
        val uid = longQuintetReceived.startTime
        val student = classRoomInfo!!.getUserInfo(longQuintetReceived.startTime)
        if (student != null) {
            if(student.identity == 1.toByte() || student.identity == (-127).toByte()) {
                student.equipments = longQuintetReceived.endTime
                rosterAdapter!!.refresh()
            } else {
                val student = classRoomInfo!!.getUserInfo(uid)
                if(student != null) {
                    student.equipments = longQuintetReceived.endTime
                    if(student.identity == 4.toByte()) {
                        //更新辅助老师图标
                        updateMemberIcons(if (student.isOnStage()) {
                            1.toByte()
                        } else {
                            0.toByte()
                        }, student)
                    }
                }
            }
        }

    }
}
