/*
 * Fills an Anko alert builder with the permission title and message. The OK button asks again for
 * the activity's permissions through PermissionUtils, and the Cancel button finishes the activity,
 * so the user either grants access or leaves the classroom.
 */
package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface
import cn.galsalor.classinsdk.R
import cn.galsalor.permission.PermissionUtils
import org.jetbrains.anko.AlertBuilder

internal class PermissionDialogBuilder2(private val activity: ClassRoomActivity) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.messageResource = R.string.permission_content
        builder.titleResource = R.string.permission_title
        builder.positiveButton(android.R.string.ok) { PermissionUtils.requestPermissions(activity, activity.permissions) }
        builder.negativeButton(android.R.string.cancel) { activity.finish() }
    }
}
