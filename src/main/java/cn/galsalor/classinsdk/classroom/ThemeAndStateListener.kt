/*
 * Receives classroom skin events. A theme change is sent to the room as a one-entry palette
 * message. Roster visibility toggles the menu check box on the main thread for some identities,
 * and board-state changes open the image source dialog and update the menu.
 */
package cn.galsalor.classinsdk.classroom

import android.view.View
import cn.galsalor.classinsdk.classroom.animation.ClassSkinController
import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.MolePalette
import cn.galsalor.protocol.model.Palette
import com.growingio.android.sdk.autoburry.VdsAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 课堂皮肤控制器回调：把主题变更作为板面消息发出，并同步菜单状态。
 */
class ThemeAndStateListener internal constructor(
    private val activity: ClassRoomActivity
) : ClassSkinController.SkinListener {

    override fun onThemeBytes(themeBytes: ByteArray?) {
        // The entry is named ChangeTheme, with both numeric fields 0 and the length equal to the
        // byte count. A null themeBytes throws here before anything is sent.
        val info = Palette(
            "ChangeTheme",
            0,
            0,
            themeBytes!!.size,
            themeBytes
        )
        val laInfo = ArrayList<Palette>()
        laInfo.add(info)
        // The message carries class, course and session ids with the fixed value 1 and a trailing
        // 0.
        SdkFacade.roomManager.sendPalette(
            SdkFacade.core.msgEngine,
            MolePalette(
                activity.classId,
                activity.courseId,
                activity.sessionId,
                1,
                laInfo
            ),
            0
        )
    }

    override fun onRosterChanged(show: Boolean) {
        // Identities 3 and 4 never change the check box. Every other identity applies show or
        // hide.
        if (activity.identity != 4.toByte()
            && activity.identity != 3.toByte()
        ) {
            // The event may come from any thread, so the view change is posted to the main
            // dispatcher. If menuController or its checkBox is null when the coroutine runs,
            // nothing happens.
            GlobalScope.launch(Dispatchers.Main) {
                activity.menuController?.checkBox?.let { box ->
                    val visibility = if (show) View.VISIBLE else View.GONE
                    box.visibility = visibility
                    // The analytics agent is told the same visibility value that was just set on
                    // the view.
                    VdsAgent.onSetViewVisibility(box, visibility)
                }
            }
        }
    }

    override fun onBoardState(state: Int) {
        // The dialog is requested before the menu reflects the same state value.
        activity.showImageSourceDialog(state)
        activity.menuController?.updateState(state)
    }

    /**
     * Intentionally ignores visibility changes.
     */
    override fun onVisibilityChanged(visible: Boolean) {}
}
