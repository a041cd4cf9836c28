/*
 * Supplies a dialog button handler that does nothing and only lets the dialog close.
 */
package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface

/**
 * 取消按钮的空回调。
 */
internal object EmptyDialogClickListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
