package cn.galsalor.classinsdk.classroom.control

import android.app.Dialog

/**
 * Holds the dialog that the dismiss buttons close.
 */
class DialogHolder {
    var dialog: Dialog? = null
}
