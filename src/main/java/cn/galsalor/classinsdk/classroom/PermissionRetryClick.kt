/*
 * Dialog callback that asks for the owner activity's permissions again through PermissionUtils;
 * the dialog it receives is not used.
 */
package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface
import cn.galsalor.permission.PermissionUtils

internal class PermissionRetryClick(private val owner: PermissionDialogBuilder): (DialogInterface) -> Unit{

    override fun invoke(dialog: DialogInterface) {
        PermissionUtils.requestPermissions(owner.activity, owner.activity.permissions)
    }
}
