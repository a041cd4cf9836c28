/*
 * Draws a circular progress ring: a full background circle in ringBgColor, with a round-capped arc
 * in ringColor over it whose sweep follows the current percent. The view is a square of
 * ringDiameter from RingViewAttr. startAnim either animates percent through an ObjectAnimator or
 * sets it directly, and each setPercent call triggers a redraw.
 */
package com.ixleria.android.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleRingView constructor(context: Context, attrs: AttributeSet) :
        View(context, attrs), ICircleRingView {

    private val attr: RingViewAttr = RingViewAttr(context, attrs)
    private val circlePaint: Paint
    private val ringPaint: Paint
    private val rectF: RectF
    var objectAnimator: ObjectAnimator? = null

    init {
        this.circlePaint = Paint()
        this.ringPaint = Paint()
        // Inset by half the stroke width so the stroke stays inside the diameter square: diameter
        // 100 and width 10 give bounds 5..95.
        rectF = RectF(attr.ringWidth/2f, attr.ringWidth/2f,
                (attr.ringDiameter-attr.ringWidth/2).toFloat(),
                (attr.ringDiameter-attr.ringWidth/2).toFloat())
        this.circlePaint.color = attr.ringBgColor
        this.circlePaint.isAntiAlias = true
        this.circlePaint.style = Paint.Style.STROKE
        this.circlePaint.strokeWidth = attr.ringWidth.toFloat()
        this.ringPaint.color = attr.ringColor
        this.ringPaint.isAntiAlias = true
        this.ringPaint.style = Paint.Style.STROKE
        this.ringPaint.strokeWidth = attr.ringWidth.toFloat()
        this.ringPaint.strokeCap = Paint.Cap.ROUND
    }

    private var percent: Int = 0

    override fun setPercent(percent: Int) {
        this.percent = percent
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawCircle(attr.ringDiameter / 2f, attr.ringDiameter / 2f,
                attr.ringDiameter / 2f - attr.ringWidth / 2, this.circlePaint)

        // Starts at 12 o'clock (-90°) and sweeps 3.6° per percent, so 25 gives 90° and 100 a full
        // circle.
        canvas?.drawArc(rectF, -90.0f, 3.6f * percent, false, this.ringPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(resolveSize(attr.ringDiameter, widthMeasureSpec),
                resolveSize(attr.ringDiameter, heightMeasureSpec))
    }

    fun startAnim(progress: Int) {
        if (attr.isShowAnim) {
            objectAnimator?.cancel()
            // Animates the "percent" property through setPercent; the running animator is
            // cancelled first, so only one animator drives the value.
            objectAnimator = ObjectAnimator.ofInt(this, "percent", progress)
            // Duration scales with the target: progress 60 at speed 20 gives 60000 / 20 = 3000 ms.
            // Speed must be non-zero, or the Long division throws.
            objectAnimator?.duration = (progress*1000).toLong() / attr.speed
            objectAnimator?.start()
        } else {
            setPercent(progress)
        }
    }
}
