/*
 * Forwards pen scale and page-switch events to the menu, blackboard, document and tab blackboard
 * controllers. After each event it closes the pen color panel if that panel is open.
 */
package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.pen.PenSelectionListener

/**
 * 把缩放、页面切换分发到各控制器，并在颜色面板显示时将其关闭。
 */
class ViewStateListener internal constructor(
    private val activity: ClassRoomActivity
) : PenSelectionListener {

    /**
     * pos drives pen size, document and tab blackboard, while the menu receives scale.
     */
    override fun onScaleChanged(pos: Int, scale: Float) {
        activity.menuController?.setScale(scale)
        activity.blackboardManager?.setPenSize(pos)
        activity.documentController?.onScaleChanged(pos)
        activity.tabBlackboardController?.onScaleChanged(pos)
        // The color panel is dismissed after the controllers are updated, so a size or page change
        // never leaves a stale panel open.
        if (activity.getPenColorController().isShowing) {
            activity.getPenColorController().dismiss()
        }
    }

    override fun onPageSwitched(pos: Int) {
        activity.documentController?.onPageSwitched(pos)
        activity.menuController?.setPage(pos)
        // The page position, not a color value, is what setPenColor receives here.
        activity.blackboardManager?.setPenColor(pos)
        activity.tabBlackboardController?.onPageSwitched(pos)
        if (activity.getPenColorController().isShowing) {
            activity.getPenColorController().dismiss()
        }
    }
}
