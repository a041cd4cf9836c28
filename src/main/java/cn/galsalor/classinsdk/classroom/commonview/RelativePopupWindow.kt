package cn.galsalor.classinsdk.classroom.commonview

import android.content.Context
import android.view.View
import android.widget.PopupWindow

/**
 * A popup placed relative to an anchor view: vertical and horizontal placement codes, then an x/y offset.
 */
open class RelativePopupWindow : PopupWindow {
    constructor() : super()

    constructor(context: Context) : super(context)


    open fun showOnAnchor(anchor: View, vertical: Int, horizontal: Int, x: Int, y: Int) {
        showAsDropDown(anchor, x, y)
    }
}
