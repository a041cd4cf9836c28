package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface
import cn.galsalor.classinsdk.R
import org.jetbrains.anko.AlertBuilder

/**
 * Fills in the given AlertBuilder with the permission title and message. OK wires
 * PermissionRetryClick and Cancel wires PermissionDenyClick, both given this builder. Showing the
 * dialog is left to the caller.
 */
internal class PermissionDialogBuilder(val activity: ClassRoomActivity) {

    fun buildPermissionDialog(d: AlertBuilder<out DialogInterface>) {
        with(d) {
            messageResource = R.string.permission_content
            titleResource = R.string.permission_title
            positiveButton(android.R.string.ok, PermissionRetryClick(this@PermissionDialogBuilder))
            negativeButton(android.R.string.cancel, PermissionDenyClick(this@PermissionDialogBuilder))
        }
    }
}
