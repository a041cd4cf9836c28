// Stand-in for Anko's dialog helpers (org.jetbrains.anko, anko-commons, not served): alert builds an alert from the
// caller's settings; indeterminateProgressDialog shows a spinning progress dialog.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply { init() }

fun Context.indeterminateProgressDialog(message: Int? = null, title: Int? = null): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    message?.let { dialog.setMessage(getString(it)) }
    title?.let { dialog.setTitle(it) }
    dialog.show()
    return dialog
}
