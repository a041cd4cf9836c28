/*
 * Lets the user drag this panel upward and, on release, either springs it back to rest or slides
 * it off by its full height. onTouchEvent moves it with layout() while dragging. startAnim then
 * drives setOffset through an ObjectAnimator. The slide-top callback fires when the animation ends
 * away from rest, and the click callback fires on a short, still press.
 */
package com.ixleria.android.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.XLog

/**
 * 描述: 自定义view
 */
class SlideTopView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {
    private var lastY = 0
    var downTime: Long? = null
    private var onSlideTopListener = {}
    private var onClickListener = {}
    var animation: ObjectAnimator? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val yAxis = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = yAxis
                downTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                // If more than half the view is still showing, it returns to rest: for height 400,
                // top -150 goes back to 0, while top -250 slides to -400.
                if (top > 0 - height / 2) {
                    startAnim(0)
                } else {
                    startAnim(0 - height)
                }

                // 按下时间短且几乎未滑动时视为点击
                if (downTime != null) {
                    val upTime = System.currentTimeMillis()
                    if(upTime - downTime!! < 500 && 0-top < AppUtils.dpToPx(3.0f)){
                        onClickListener()
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A parent took the gesture over, so return to the rest position.
                startAnim(0)
            }
            MotionEvent.ACTION_MOVE -> {
                var offset = yAxis - lastY
                // Downward movement past the rest position is dropped, so top never exceeds 0.
                if (top + offset > 0) {
                    offset = 0
                }
                layout(left, top + offset, right, bottom + offset)
                lastY = yAxis
            }
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true
    }

    fun startAnim(offSet: Int) {
        animation = ObjectAnimator.ofInt(this, "offset", top, offSet)
        val time: Long
        // Duration is the distance in pixels taken as milliseconds: from top -300 to 0 it runs 300
        // ms.
        if (top.toLong() - offSet > 0) {
            time = top.toLong() - offSet
        } else {
            time = 0 - (top.toLong() - offSet)
        }
        animation?.duration = time
        animation?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator?) {
                if (offSet != 0) {
                    onSlideTopListener()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animation?.start()
    }

    /**
     * The animator calls this through the "offset" property name, so renaming it stops the
     * animation. It moves top while keeping the height.
     */
    fun setOffset(offset: Int) {
        XLog.info("share", "offset=$offset")
        layout(left, offset, right, offset + height)
    }

    fun setOnSlideTop(onSlideTopListener: () -> Unit) {
        this.onSlideTopListener = onSlideTopListener
    }

    fun setOnClickListener(onClickListener : () -> Unit){
        this.onClickListener = onClickListener
    }
}
