/*
 * Moves the floating teaching-aid drag view between parents. When a drag finishes, it writes the
 * new position into the aid's model and sends it through the change listener. attachToParent puts
 * the view at the top of a parent's stacking order, resize relays it out during the drag, and
 * onDragEnd applies the final box, reports and syncs it, then removes the view again. Left and top
 * are divided by aidkit.scale before syncing, except for the dice, which gets the raw values
 * followed by deconvertSize.
 */
package cn.galsalor.classinsdk.classroom.aidkit

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.galsalor.classinsdk.classroom.model.ResponderGlobalData
import cn.galsalor.classinsdk.classroom.model.SelectorToolGlobalDataInfo
import cn.galsalor.classinsdk.classroom.model.TeachingAidkitClock
import cn.galsalor.classinsdk.classroom.model.TeachingAidkitDice

internal class AidkitDragHandler(private val aidkit: TeachingAidkitView) : TeachingAidkitView.AidkitPositionCallback {

    override fun attachToParent(left: Int, top: Int, right: Int, bottom: Int, parents: ViewGroup) {
        // Removing the view from this parent first lets it be added again without being this
        // parent's child twice.
        parents.removeView(aidkit.dragView)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        aidkit.applyLayout(params, left, top, right, bottom)
        aidkit.dragView.z = 100000f //最顶层
        aidkit.dragView.bringToFront()
        parents.addView(aidkit.dragView)
    }

    override fun resize(left: Int, top: Int, right: Int, bottom: Int) {
        // The cast needs attachToParent to have set FrameLayout.LayoutParams on the view.
        val params = aidkit.dragView.layoutParams as FrameLayout.LayoutParams
        aidkit.applyLayout(params, left, top, right, bottom)
    }

    override fun onDragEnd(view: View?, left: Int, top: Int, right: Int, bottom: Int, shouldSync: Boolean, target: Any?, parents: ViewGroup) {
        val params = aidkit.dragView.layoutParams as FrameLayout.LayoutParams
        aidkit.applyLayout(params, left, top, right, bottom)
        aidkit.notifyDragged(view!!.left, view.top, view.right, view.bottom, left, top, view)
        // Without a listener or target nothing is synced, but the view is still removed at the
        // end.
        if (aidkit.changeListener != null && target != null) {
            if (target is TeachingAidkitDice) {
                if (shouldSync) {
                    aidkit.dice!!.x = left
                    aidkit.dice!!.y = top
                    aidkit.dice!!.deconvertSize(aidkit.scale)
                    aidkit.dice!!.z = aidkit.diceLayout!!.z.toInt()
                    aidkit.changeListener!!.sendDice(aidkit.dice)
                }
            } else if (target is TeachingAidkitClock) {
                // Example: left 300 at scale 1.5 stores x1 as 200, and toInt drops any fraction.
                aidkit.clock!!.x1 = (left / aidkit.scale).toInt()
                aidkit.clock!!.y1 = (top / aidkit.scale).toInt()
                aidkit.clock!!.z = aidkit.clockLayout!!.z.toInt()
                aidkit.changeListener!!.sendClock(aidkit.clock)
            } else if (target is SelectorToolGlobalDataInfo) {
                aidkit.selectorInfo!!.x = (left / aidkit.scale).toInt()
                aidkit.selectorInfo!!.y = (top / aidkit.scale).toInt()
                aidkit.changeListener!!.sendSelectorGlobalData(aidkit.selectorInfo)
            } else if (target is ResponderGlobalData) {
                // The responder writes into the passed target itself rather than into a field of
                // aidkit.
                target.x = (left / aidkit.scale).toInt()
                target.y = (top / aidkit.scale).toInt()
                aidkit.changeListener!!.sendResponderGlobalData(target)
            }
        }
        parents.removeView(aidkit.dragView)
    }

    /**
     * This updates only z and sends the matching model. changeListener and that model must be set,
     * since both are read with !!.
     */
    override fun changeZ(target: Any?, zIndex: Int) {
        if (target is TeachingAidkitDice) {
            aidkit.dice!!.z = zIndex
            aidkit.changeListener!!.sendDice(aidkit.dice)
        } else if (target is TeachingAidkitClock) {
            aidkit.clock!!.z = zIndex
            aidkit.changeListener!!.sendClock(aidkit.clock)
        } else if (target is SelectorToolGlobalDataInfo) {
            aidkit.selectorInfo!!.z = zIndex
            aidkit.changeListener!!.sendSelectorGlobalData(aidkit.selectorInfo)
        } else if (target is ResponderGlobalData) {
            // For a responder, this updates aidkit.responderData, not the passed target.
            aidkit.responderData!!.z = zIndex
            aidkit.changeListener!!.sendResponderGlobalData(aidkit.responderData)
        }
    }
}
