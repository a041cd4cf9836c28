/*
 * Configures the removed-from-class alert with the given message. It cannot be cancelled, so OK,
 * which exits with argument 3, is the only way out.
 */
package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface
import cn.galsalor.classinsdk.R
import org.jetbrains.anko.AlertBuilder

/**
 * 被移出教室提示 Dialog。
 */
internal class RemoveClassDialogBuilder(
    private val activity: ClassRoomActivity,
    private val message: String
) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.title = activity.getString(R.string.class_room_remove_title)
        alert.message = message
        // Without this, back or an outside tap could close the alert without calling exitRoom.
        alert.isCancelable = false
        alert.positiveButton(android.R.string.ok) { activity.exitRoom(3) }
    }
}
