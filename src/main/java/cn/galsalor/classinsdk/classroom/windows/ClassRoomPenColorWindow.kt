package cn.galsalor.classinsdk.classroom.windows

import android.content.Context
import android.widget.LinearLayout
import cn.galsalor.classinsdk.classroom.commonview.RelativePopupWindow
import cn.galsalor.classinsdk.classroom.pen.PenSelectionListener

/**
 * The pen size and colour popup; whether choosing is allowed follows the board authority.
 */
class ClassRoomPenColorWindow(context: Context) : RelativePopupWindow() {
    init {
        contentView = LinearLayout(context)
        width = 400
        height = 200
    }

    private var listener: PenSelectionListener? = null
    var isAuthorized = false
        private set

    fun setListener(listener: PenSelectionListener?) {
        this.listener = listener
    }

    fun updateAuthority(context: Context, enable: Boolean) {
        isAuthorized = enable
        if (!enable && isShowing) dismiss()
    }

    /** A size and colour picked: passed to the listener. */
    fun select(size: Int, scale: Float, color: Int) {
        listener?.onScaleChanged(size, scale)
        listener?.onPageSwitched(color)
    }
}
