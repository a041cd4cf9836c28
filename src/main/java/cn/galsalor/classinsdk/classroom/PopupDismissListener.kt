/*
 * Clears the activity's optionsPopup reference once that popup is dismissed.
 */
package cn.galsalor.classinsdk.classroom

import android.widget.PopupWindow

class PopupDismissListener(private val activity: ClassRoomActivity) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        activity.optionsPopup = null
    }
}
