/*
 * Turns HandNoticeView.Listener callbacks into actions on ClassRoomActivity: switching blackboard
 * and document modes, opening the roster, cloud disk, settings and pen-color popups, and
 * broadcasting hand-raise state. The class keeps no state of its own. Every popup and controller
 * it touches is a field or getter on the activity, so opening, reusing and clearing them all go
 * through those fields. Most handlers call hidePopupWindows before they open a panel. The roster
 * and cloud disk windows are built on first use and then reused, while the settings window is
 * rebuilt each time.
 */
package cn.galsalor.classinsdk.classroom

import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.animation.HandNoticeView
import cn.galsalor.classinsdk.classroom.clouddisk.CloudDiskWindow
import cn.galsalor.classinsdk.classroom.clouddisk.RosterWindow
import cn.galsalor.classinsdk.classroom.clouddisk.SettingsPopupWindow
import cn.galsalor.classinsdk.classroom.util.DensityUtils
import cn.galsalor.classinsdk.classroom.util.ToastPresenter
import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.MolePalette
import cn.galsalor.protocol.model.Palette

class ClassRoomPanelListener(private val activity: ClassRoomActivity) : HandNoticeView.Listener {

    override fun onModeSwitched(mode: Int) {
        // Each mode calls one blackboard method and one document method; any mode other than 0, 1
        // or 2 skips both but still runs the steps below.
        when (mode) {
            0 -> {
                activity.blackboardManager?.applyPenSettings()
                activity.documentController?.show()
            }
            1 -> {
                activity.blackboardManager?.resume()
                activity.documentController?.hide()
            }
            2 -> {
                activity.blackboardManager?.enableTouch()
                activity.documentController?.pause()
            }
        }

        // An open cloud disk window is closed on every mode switch, whatever the mode.
        activity.cloudDiskWindow?.apply {
            if (isShowing) {
                dismiss()
            }
        }

        // the getter is read only for its side effect
        if (activity.penColorWindow == null) activity.getPenColorController()
    }

    override fun onRosterToggled(rosterView: CheckBox) {
        // Until the room-entry response has arrived the toggle is ignored, so RosterWindow never
        // receives null classroom info from this path.
        if (activity.enterClassRoomResponse == null) {
            return
        }

        activity.hidePopupWindows()
        if (rosterView.isChecked) {
            // The window is built once, sized to the left panel and drawing area, then cached on
            // the activity; later toggles only refresh its classroom info.
            if (activity.roomMemberPanel == null) {
                activity.roomMemberPanel = RosterWindow(
                    activity,
                    activity.getLeftPanelWidth(), activity.getDrawingAreaHeight(),
                    activity.identity, activity.classId, activity.getMaxSetNum()
                )
                activity.roomMemberPanel!!.setClassRoomInfo(activity.enterClassRoomResponse)
                // Awards are applied only when the window is first created, not on later
                // refreshes.
                activity.awardTimes.let { activity.roomMemberPanel!!.applyAwards(it) }
            } else {
                activity.roomMemberPanel?.setClassRoomInfo(activity.enterClassRoomResponse)
            }

            // Unchecking the roster box does not dismiss the window here; only hidePopupWindows
            // above runs in that case.
            activity.roomMemberPanel?.showOnAnchor(
                activity.findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!!,
                3,
                4,
                -(DensityUtils.dpToPx(activity, 66f)),
                0
            )
        }
    }

    override fun onPauseRequested() {
        activity.blackboardManager?.redo()
        activity.documentController?.clear()
    }

    override fun onDrawingClicked() {
        activity.hidePopupWindows()
        // Created once and cached, so later clicks reuse the same window and its listener.
        if (activity.cloudDiskWindow == null) {
            activity.cloudDiskWindow = CloudDiskWindow(
                activity,
                activity.getLeftPanelWidth(),
                activity.getDrawingAreaHeight(),
                activity.classId,
                activity.classType.toInt(),
                activity.identity,
                activity.cloudDiskListener
            )

        }

        activity.cloudDiskWindow?.showOnAnchor(
            activity.findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!!,
            3,
            4,
            -(DensityUtils.dpToPx(activity, 66f)),
            0
        )
    }

    override fun onStudentOperate() {
        // When classType is 4 a toast replaces the dialog; any other type opens the image source
        // dialog with argument 2.
        if (activity.classType.toInt() == 4) {
            ToastPresenter.show(activity.getString(R.string.class_room_double_teacher_no_operating))
        } else {
            activity.showImageSourceDialog(2)
        }
    }

    override fun onDismissPanels() {
        activity.hidePopupWindows()
    }

    override fun onSecondaryRequest() {
        activity.showImageSourceDialog(1)
    }

    override fun onCheckedBoxToggled(checkBox: CheckBox) {
        activity.hidePopupWindows()
        if (checkBox.isChecked) {
            // A new window replaces the previous reference each time the box is checked;
            // unchecking dismisses whichever window is currently stored.
            activity.settingsPopupWindow = SettingsPopupWindow(activity, activity.identity)
            activity.settingsPopupWindow?.setListener(activity.settingsListener)
            activity.settingsPopupWindow?.showOnAnchor(
                activity.findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!!,
                3,
                4,
                -(DensityUtils.dpToPx(activity, 66f)),
                0
            )
        } else {
            activity.settingsPopupWindow?.dismiss()
        }
    }

    override fun onToggleToolbox() {
        // Toggles the pen-color popup: dismiss it if showing, otherwise anchor it to the drawing
        // area.
        if (activity.getPenColorController().isShowing) activity.getPenColorController().dismiss() else {
            activity.getPenColorController().showOnAnchor(
                activity.findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!!,
                4,
                4,
                -(DensityUtils.dpToPx(activity, 48f)),
                -(DensityUtils.dpToPx(activity, 25f))
            )
        }
    }

    override fun onHandRaised(handView: View, raised: Boolean) {
        // The two palettes differ only in the last byte: 1 when raised is true, 0 otherwise. Both are
        // keyed "hands up" plus the teacher name.
        val paletteJson: Palette = if (raised) {
            Palette(
                "hands up${activity.loginId}",
                activity.loginId,
                1.toShort(),
                1,
                byteArrayOf(1)
            )
        } else {
            Palette(
                "hands up${activity.loginId}",
                activity.loginId,
                1.toShort(),
                1,
                byteArrayOf(0)
            )
        }
        // The message carries a one-element list holding just this palette.
        val palettes = ArrayList<Palette>()
        palettes.add(paletteJson)
        // Sending is skipped without a message engine, yet the local video and roster updates
        // below still run.
        if (SdkFacade.core.msgEngine != null) {
            SdkFacade.roomManager.sendPalette(
                SdkFacade.core.msgEngine,
                MolePalette(
                    activity.classId,
                    activity.courseId,
                    activity.sessionId,
                    1,
                    palettes
                ), 0.toByte()
            )
        }
        //通知StageVoiceController、RosterWindow举手信息
        activity.videoLayoutManager?.onHandsUp(paletteJson)
        // The roster panel only receives the palette while it is visible.
        if (activity.roomMemberPanel != null) {
            if (activity.roomMemberPanel!!.isShowing) activity.roomMemberPanel!!.onHandUpPalette(
                paletteJson
            )
        }
    }

    /**
     * Deliberately empty; no action for this callback.
     */
    override fun onIdle() {
    }
}
