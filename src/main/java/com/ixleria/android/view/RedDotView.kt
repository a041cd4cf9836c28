/*
 * A badge view that draws either a plain dot or a count, with sizes and colours taken from
 * DotViewAttr. setText stores the count, measures its text with the shared Paint to fix viewWidth
 * and viewHeight, and switches to count mode. setOnlyDotMode pushes those sizes into layoutParams
 * and invalidates, and draw paints from the cached sizes. A count from 1 to 9 gives a circle, a
 * larger count gives a pill that widens with the text, a count over 99 shows three dots, and 0
 * hides the view. layoutParams must already exist when setText, setOnlyDotMode or onMeasure runs.
 */
package com.ixleria.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import com.ixleria.android.utils.AppUtils

class RedDotView(context: Context, attr: AttributeSet) : View(context, attr), IRedDotView {
    private var viewHeight: Int = 0
    private var viewWidth: Int = 0
    private var mText: Int = 0
    private var mOnlyDot = false
    /**
     * Bounds of the current label, filled by initWidthAHeight and used for centring and for the
     * pill width.
     */
    private var textWidth: Int = 0
    private var textHeight: Int = 0
    /**
     * Horizontal pixel nudge for digit labels, set by setText: -4 for a count of 1, -1 for any
     * other count.
     */
    private var widthOffSet: Int = 0
    private val threeDot = "···"

    private var attrBean = DotViewAttr(context, attr)
    private var paint = Paint()
    private val rect = Rect()   //文字的边界矩形

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (visibility == View.GONE)
            return
        paint.isAntiAlias = true
        if (mOnlyDot) {
            paint.color = attrBean.dotColor
            if (attrBean.dotShowRing) {
                paint.color = attrBean.dotRingColor
                // The ring is an outer disc in ring colour with a smaller disc on top; dotDiameter
                // 20 and dotRingWidth 2 give radii 10 and 8, leaving a 2 px ring.
                canvas?.drawCircle(viewWidth.toFloat() / 2, viewHeight.toFloat() / 2, attrBean.dotDiameter.toFloat() / 2, paint)
                paint.color = attrBean.dotColor
                canvas?.drawCircle(viewWidth.toFloat() / 2, viewHeight.toFloat() / 2, attrBean.dotDiameter.toFloat() / 2 - attrBean.dotRingWidth, paint)
            } else {
                paint.color = attrBean.dotColor
                canvas?.drawCircle(viewWidth.toFloat() / 2, viewHeight.toFloat() / 2, attrBean.dotDiameter.toFloat() / 2, paint)
            }
        } else {
            // A zero count hides the view from inside draw and skips painting.
            if (mText == 0) {
                visibility = View.GONE
                return
            }
            when {
                // Negative counts also take this pill branch, because only the 1..9 range goes to
                // the circle.
                1 > mText || 9 < mText -> {
                    //处理大于9的情况
                    //带有圆环
                    if (attrBean.dotShowRing) {
                        paint.color = attrBean.dotRingColor
                        // A corner radius of half the height gives the pill semicircular ends.
                        canvas?.drawRoundRect(RectF(0F, 0F, viewWidth.toFloat(), viewHeight.toFloat()), viewHeight.toFloat() / 2, viewHeight.toFloat() / 2, paint)
                        paint.color = attrBean.dotColor
                        // The inner pill is inset by the ring width on every side, and its radius
                        // shrinks by the same amount so the ring stays even.
                        canvas?.drawRoundRect(RectF(attrBean.dotRingWidth.toFloat(), attrBean.dotRingWidth.toFloat(), viewWidth.toFloat() - attrBean.dotRingWidth, viewHeight.toFloat() - attrBean.dotRingWidth), viewHeight.toFloat() / 2 - attrBean.dotRingWidth, viewHeight.toFloat() / 2 - attrBean.dotRingWidth, paint)
                    } else {
                        paint.color = attrBean.dotColor
                        canvas?.drawRoundRect(RectF(0F, 0F, viewWidth.toFloat(), viewHeight.toFloat()), viewHeight.toFloat() / 2, viewHeight.toFloat() / 2, paint)
                    }

                    paint.color = attrBean.dotTextColor
                    paint.textSize = attrBean.dotTextSize
                    //如果大于99 在中间画···
                    if (mText > 99)
                        // The x value centres the label; the baseline (viewHeight + textHeight) /
                        // 2 puts the text bounds mid-height, e.g. height 16 and text height 8 give
                        // baseline 12. The -5 and +6 are fixed pixel nudges for the dots.
                        canvas?.drawText(threeDot, (viewWidth - textWidth).toFloat() / 2 - 5, (viewHeight + textHeight).toFloat() / 2 + 6, paint)
                    else
                        canvas?.drawText(mText.toString(), (viewWidth - textWidth).toFloat() / 2 + widthOffSet, (viewHeight + textHeight).toFloat() / 2 - 1, paint)
                }
                else -> {
                    //1到9之间的情况
                    //带有圆环
                    if (attrBean.dotShowRing) {
                        paint.color = attrBean.dotRingColor
                        canvas?.drawCircle(viewWidth.toFloat() / 2, viewHeight.toFloat() / 2, viewHeight.toFloat() / 2, paint)
                        paint.color = attrBean.dotColor
                        canvas?.drawCircle(viewWidth.toFloat() / 2, viewHeight.toFloat() / 2, viewHeight.toFloat() / 2 - attrBean.dotRingWidth, paint)
                    } else {
                        paint.color = attrBean.dotColor
                        canvas?.drawCircle(viewWidth.toFloat() / 2, viewHeight.toFloat() / 2, viewHeight.toFloat() / 2, paint)
                    }

                    paint.color = attrBean.dotTextColor
                    paint.textSize = attrBean.dotTextSize
                    canvas?.drawText(mText.toString(), (viewWidth - textWidth).toFloat() / 2 + widthOffSet, (viewHeight + textHeight).toFloat() / 2 - 1, paint)
                }
            }
        }
    }

    /**
     * A zero still gets stored and measured, so a later setOnlyDotMode(false) finds consistent
     * sizes.
     */
    override fun setText(text: Int) {
        if (text == 0) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            if (text == 1) {
                widthOffSet = -4
            } else {
                widthOffSet = -1
            }
        }
        mText = text
        initWidthAHeight()
        // Forces count mode, which applies layoutParams and invalidates.
        setOnlyDotMode(false)
    }

    /**
     * Example: dotHeight 16 and a label "42" that is 10 px wide give viewWidth 26 and viewHeight
     * 16. For 0 or a negative count, viewWidth keeps its previous value.
     */
    private fun initWidthAHeight() {
        paint.textSize = attrBean.dotTextSize
        if (mText > 99)
            paint.getTextBounds(threeDot, 0, threeDot.length, rect)
        else
            paint.getTextBounds(mText.toString(), 0, mText.toString().length, rect)
        textWidth = rect.width()
        textHeight = rect.height()
        if (mText > 9)
            viewWidth = attrBean.dotHeight + textWidth
        else if (1 <= mText && 9 >= mText)
            viewWidth = attrBean.dotHeight
        viewHeight = attrBean.dotHeight
    }

    /**
     * Re-applies the mode's sizes to layoutParams on every measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        initParams()
    }

    override fun setOnlyDotMode(onlyDot: Boolean) {
        mOnlyDot = onlyDot
        initParams()
        invalidate()
    }

    //通过设置View来设置偏移点
    override fun setOffset(view: View) {
        // Each call adds another listener that is never removed, so the badge is repositioned
        // after every layout of the target view.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                var offsetX: Int
                var offsetY: Int
                if (mOnlyDot) {
                    offsetX = AppUtils.dpToPx(-5F)
                    offsetY = AppUtils.dpToPx(5F)
                } else {
                    offsetX = AppUtils.dpToPx(-6F)
                    offsetY = AppUtils.dpToPx(7f)
                }
                // The badge centre lands on the target's top-right corner before the offsets are
                // applied; viewWidth / 2 is integer division.
                x = view.right.toFloat() - viewWidth / 2 + offsetX
                y = view.top.toFloat() - viewHeight / 2 + offsetY
            }
        })
    }

    //通过设置itemVIew来设置偏移点
    override fun setOffset(view: View, offsetX: Int, offsetY: Int,
                           offsetMoreX: Int, offsetMoreY: Int) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val realOffsetx: Int
                val realOffsetY: Int
                if (mOnlyDot) {
                    realOffsetx = AppUtils.dpToPx(offsetX.toFloat())
                    realOffsetY = AppUtils.dpToPx(offsetY.toFloat())
                } else {
                    realOffsetx = AppUtils.dpToPx(offsetMoreX.toFloat())
                    realOffsetY = AppUtils.dpToPx(offsetMoreY.toFloat())
                }
                x = view.right.toFloat() - viewWidth / 2 + realOffsetx
                y = view.top.toFloat() - viewHeight / 2 + realOffsetY
            }
        })
    }

    /**
     * Dot mode makes the view visible and square at dotDiameter, and it also overwrites viewWidth
     * and viewHeight. Count mode does not restore them, so it needs setText to run
     * initWidthAHeight again.
     */
    private fun initParams() {
        if (mOnlyDot) {
            visibility = View.VISIBLE
            layoutParams.width = (attrBean.dotDiameter)
            layoutParams.height = (attrBean.dotDiameter)
            viewHeight = attrBean.dotDiameter
            viewWidth = attrBean.dotDiameter
        } else {
            if (mText > 9) {
                // Uses textWidth from the last initWidthAHeight, matching the viewWidth computed
                // there for counts over 9.
                layoutParams.width = (attrBean.dotHeight + textWidth)
                layoutParams.height = (attrBean.dotHeight)
            } else {
                layoutParams.width = (attrBean.dotHeight)
                layoutParams.height = (attrBean.dotHeight)
            }
        }
        requestLayout()
    }

    /**
     * colorId is a colour resource id, resolved here and stored for this instance only.
     */
    override fun setDotColor(colorId: Int) {
        attrBean.dotColor = ContextCompat.getColor(context, colorId)
        invalidate()
    }
}
