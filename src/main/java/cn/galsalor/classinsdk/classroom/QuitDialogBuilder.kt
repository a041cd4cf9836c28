/*
 * Configures the quit-confirmation alert. OK exits the room with argument 0, and Cancel only
 * dismisses the dialog.
 */
package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface
import cn.galsalor.classinsdk.R
import org.jetbrains.anko.AlertBuilder

/**
 * 退出教室确认 Dialog。
 */
internal class QuitDialogBuilder(
    private val activity: ClassRoomActivity
) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.messageResource = R.string.Is_it_sure_to_quit_the_classroom
        alert.positiveButton(android.R.string.ok) { activity.exitRoom(0) }
        alert.negativeButton(android.R.string.cancel, EmptyDialogClickListener)
    }
}
