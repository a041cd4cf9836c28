/*
 * A layout that the user can drag only to the right. On release it snaps back, animates off to the
 * right, or reports a swipe, and a short tap while it sits near its start counts as a click.
 * onTouchEvent moves it directly with layout calls. slideTo animates an "offset" property, which
 * ObjectAnimator sets through setOffset.
 */
package com.ixleria.android.player.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.ixleria.android.utils.AppUtils

class SlideRightView(context: Context, attr: AttributeSet) : RelativeLayout(context, attr) {
    private var lastX: Int = 0
    private var onSlideRightListener: () -> Unit = {}
    private var downX: Int = 0

    var animation: ObjectAnimator? = null
    private var onClickListener: () -> Unit = {}

    //按下时间,用于判断是否为短按点击
    var downTime: Long? = null

    fun setOnSlideRight(onSlideRightListener: () -> Unit) {
        this.onSlideRightListener = onSlideRightListener
    }

    fun setOnClickListener(onClickListener: () -> Unit) {
        this.onClickListener = onClickListener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val ea = event.rawX.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ea
                downX = ea
                downTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_MOVE -> {
                // A negative delta is clamped to 0, so during a drag the view only ever moves
                // right.
                layout(left + (ea - lastX).let {
                    if (it < 0) {
                        0
                    } else {
                        it
                    }
                }, top, right + (ea - lastX).let {
                    if (it < 0) {
                        0
                    } else {
                        it
                    }
                }, bottom)

                lastX = ea
            }

            MotionEvent.ACTION_UP -> {
                val newOffset = ea - downX
                // For example, with width 200, a move of 80 snaps back, 150 animates off to the
                // right, and 200 or more reports the swipe at once.
                if (newOffset < width / 2) {
                    slideTo(left, 1)
                } else if (width - newOffset > 0) {
                    slideTo(width * 2, 2)
                } else {
                    onSlideRightListener()
                }

                downTime?.run {
                    val downOffset = System.currentTimeMillis() - this
                    // Counts as a click only when released within 500 ms with the left edge under
                    // 3 dp. This can fire in addition to the snap-back above.
                    if (downOffset < 500 && left < AppUtils.dpToPx(3f)) {
                        onClickListener()
                    }
                }
            }
        }

        // Consumes every event so that ACTION_MOVE and ACTION_UP keep arriving after ACTION_DOWN.
        return true
    }


    fun slideTo(position: Int, direction: Int) {
        // Direction 2 animates from the current left edge to the given position. Any other value
        // animates from the position back to 0.
        if (direction == 2) {
            this.animation = ObjectAnimator.ofInt(this, "offset", left, position)
        } else {
            this.animation = ObjectAnimator.ofInt(this, "offset", position, 0)
        }
        this.animation?.duration = 300
        this.animation?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                if (direction == 2) {
                    onSlideRightListener()
                }
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        this.animation?.start()
    }

    /**
     * Setter that ObjectAnimator reaches by the name "offset". It shifts the view horizontally and
     * keeps its width.
     */
    fun setOffset(newPos: Int) {
        layout(newPos, top, width + newPos, bottom);
    }

}
