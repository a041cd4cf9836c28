/*
 * Shows customer-service prompts and a phone call flow. Both prompts send their confirm button to
 * showCallDialog with the same number. Without the permission, showCallDialog asks the user to
 * grant CALL_PHONE in the app's system settings page. Once it is granted, showCallDialog confirms
 * the number and places the call with ACTION_CALL.
 */
package com.ixleria.android.utils

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.ui.dialog.NormalDialog

object CallPhoneUtil {
fun showForgotPasswordDialog(context: Context) {
    DialogManger.showPromptDialog(
        context,
        "如果忘记了旧密码，请电话联系客\n服重置密码\n（周一至周五，9:00-23:00）\n",
        "联系客服",
        View.OnClickListener {
            showCallDialog(context, "4000000000")
        },
        "取消",
        null
    )
}

fun showPhoneUnusableDialog(context: Context) {
    DialogManger.showPromptDialog(context,
        "如果手机号无法使用，请电话联系客服重置密码或重置绑定手机号。\n（周一至周五，9:00-23:00）\n",
        "联系客服",
        View.OnClickListener {
            showCallDialog(context, "4000000000")
        },
        "取消",
        null)
}

fun showCallDialog(context: Context, phoneNumber: String?) {
    // A null number shows no dialog at all.
    if (phoneNumber == null) {
        return
    }

    // Without CALL_PHONE the call cannot be placed directly, so this branch offers to open the app
    // details settings; if no activity handles that, a toast is shown instead.
    if (!AppUtils.hasPermission(Manifest.permission.CALL_PHONE)) {
        NormalDialog.Builder()
            .setMessage(context.getString(R.string.call_phone_permission_request_hint))
            .setPositiveText(context.getString(R.string.permission_request_ok))
            .setNegativeText(context.getString(R.string.permission_request_no))
            .setPositiveClickListener(View.OnClickListener {
                try {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    IxleriaApp.toast(context.getString(R.string.call_phone_permission_storage))
                }
            })
            .setNegativeClickListener(EmptyClickListener)
            .build(context)
            .show()
    } else {
        // With the permission held, the dialog shows the raw number and dials only after the
        // positive button is pressed.
        NormalDialog.Builder()
            .setMessage(phoneNumber)
            .setPositiveText(context.getString(R.string.vip_call_phone_number))
            .setNegativeText(context.getString(R.string.cancel))
            .setPositiveClickListener(View.OnClickListener {
                dialPhone(context, phoneNumber)
            })
            .setNegativeClickListener(BlankClickListener)
            .build(context)
            .show()
    }
}

private fun dialPhone(context: Context, phoneNumber: String) {
    val intent = Intent()
    // ACTION_CALL dials at once without the dialer's confirmation, which is why the permission
    // check and the confirm dialog come first; only ActivityNotFoundException is caught here.
    intent.action = Intent.ACTION_CALL
    intent.data = Uri.parse("tel:$phoneNumber")
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        IxleriaApp.toast(context.getString(R.string.call_phone_permission_storage))
    }
}
}
