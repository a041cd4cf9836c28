/*
 * Handles a drawing-shape UUID callback. It sets the menu state, resumes the blackboard and
 * removes that shape, then refreshes the document view.
 */
package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingConfigurator
import java.util.UUID

/**
 * 画板图形 UUID 回调：重置菜单状态，并通知黑板与文档控制器。
 */
internal class DrawingUuidListener(
    private val activity: ClassRoomActivity
) : DrawingConfigurator {

    override fun onDrawingUuid(uuid: UUID?) {
        activity.menuController?.setState(1)
        // The blackboard is resumed before the removal, and the null-safe calls skip any
        // controller that is not yet created.
        activity.blackboardManager?.resume()
        activity.blackboardManager?.removeShape(uuid)
        activity.documentController?.refresh()
    }
}
