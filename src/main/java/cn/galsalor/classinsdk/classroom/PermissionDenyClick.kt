/*
 * Dialog callback that ignores the dialog and finishes the activity held by the owning
 * PermissionDialogBuilder.
 */
package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface

internal class PermissionDenyClick(private val owner: PermissionDialogBuilder): (DialogInterface) -> Unit{

    override fun invoke(dialog: DialogInterface) {
        owner.activity.finish()
    }
}
