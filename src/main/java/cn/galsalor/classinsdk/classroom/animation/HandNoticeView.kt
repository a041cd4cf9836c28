/*
 * Builds the classroom menu row and keeps the room-driven state it reflects. init creates the
 * roster, hand and drawing check boxes and lays them out left to right in the menu layout. Their
 * clicks go to the listener, which can be set or replaced at any time because each click reads it
 * afresh. The room's callbacks update the hand-up set, the talk ban, board authority, page, scale
 * and state. setHandRaised and setMemberButtonSelected push state back onto the boxes, which exist
 * only after init.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import cn.galsalor.classinsdk.R
import cn.galsalor.protocol.model.ClassRoomInfo
import cn.galsalor.protocol.model.CrMemberInfo
import cn.galsalor.protocol.model.Palette

/**
 * The classroom menu bar: roster, hand-up, drawing and settings buttons. The buttons report to the listener;
 * the bar keeps the state the room gives it (hands up, board authority, talk ban).
 */
class HandNoticeView(private val identity: Byte, var noTalking: Boolean) {
    @JvmField
    var listener: Listener? = null

    /** The hand-up notice: its icon, its state (3 raised), whether it shows, and its countdown. */
    @JvmField
    var noticeIcon: View? = null
    /**
     * NoticeCountdown resets this to 0 when it finishes.
     */
    @JvmField
    var noticeState = 0
    @JvmField
    var noticeShown = false
    @JvmField
    var countdown: NoticeCountdown? = null
    var checkBox: CheckBox? = null
        private set
    var handUp: CheckBox? = null
        private set
    var boardAuthorized = false
        private set
    val handsUp = mutableSetOf<Long>()
    val images = mutableListOf<String>()
    var state = 0
        private set
    var page = 0
        private set
    var scale = 0f
        private set

    interface Listener {
        fun onModeSwitched(mode: Int)
        fun onRosterToggled(rosterView: CheckBox)
        fun onPauseRequested()
        fun onDrawingClicked()
        fun onStudentOperate()
        fun onDismissPanels()
        fun onSecondaryRequest()
        fun onCheckedBoxToggled(checkBox: CheckBox)
        fun onToggleToolbox()
        fun onHandRaised(handView: View, raised: Boolean)
        fun onIdle()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun init(
        activity: Activity, menuLayout: RelativeLayout, classRoomInfo: ClassRoomInfo, drawingArea: RelativeLayout,
        decorView: View?, leftPanelWidth: Int, bottomBarHeight: Int
    ) {
        val roster = CheckBox(activity)
        roster.setOnClickListener { listener?.onRosterToggled(roster) }
        val hand = CheckBox(activity)
        hand.setOnClickListener { listener?.onHandRaised(hand, hand.isChecked) }
        val drawing = CheckBox(activity)
        drawing.setOnClickListener { listener?.onDrawingClicked() }
        // One row, each box with its word: the roster, the hand, the cloud disk that the drawing button opens
        val words = intArrayOf(R.string.class_room_menu_roster, R.string.class_room_menu_hand, R.string.class_room_menu_cloud)
        for ((i, box) in listOf(roster, hand, drawing).withIndex()) {
            // Fresh ids are needed because RIGHT_OF names its sibling by id.
            box.id = View.generateViewId()
            box.setText(words[i])
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // Each box after the first is anchored right of menuLayout's last child, which is the
            // box added just before it. The first box gets no rule and sits at the start.
            if (i > 0) params.addRule(RelativeLayout.RIGHT_OF, menuLayout.getChildAt(menuLayout.childCount - 1).id)
            menuLayout.addView(box, params)
        }
        checkBox = roster
        handUp = hand
    }

    fun onHandsUp(palette: Palette) {
        // A palette with a positive size marks its bound uid as raised, and any other size lowers
        // it. Because this is a set, repeats are harmless.
        if (palette.size > 0) handsUp.add(palette.boundUid) else handsUp.remove(palette.boundUid)
    }

    fun onOperation(target: CrMemberInfo?, operator: CrMemberInfo?, operation: Byte) {
        // Any non-zero operation byte sets the talk ban, and zero lifts it. The target and
        // operator are not read.
        noTalking = operation.toInt() != 0
    }

    fun onDefaultSettingChanged(on: Boolean) {
        noTalking = on
    }

    fun setHandRaised(raised: Boolean) {
        // Before init, handUp is null and this does nothing.
        handUp?.isChecked = raised
    }

    fun setBoardAuthorized(enable: Boolean) {
        boardAuthorized = enable
    }

    fun insertImage(path: String) {
        images.add(path)
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun updateState(state: Int) {
        this.state = state
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setSettingsButtonSelected(selected: Boolean) {}

    fun setMemberButtonSelected(selected: Boolean) {
        checkBox?.isChecked = selected
    }

    fun dismissMenu() {}
}
