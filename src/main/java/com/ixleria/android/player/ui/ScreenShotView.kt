/*
 * A screenshot preview widget that loads an image file and then shrinks its container from full
 * layout size to a small thumbnail while fading out a foreground overlay. show runs a 300 ms
 * ValueAnimator whose start and end are handled by ScreenShotAnimatorListener, which schedules the
 * slide-out built in initView. A right swipe on SlideRightView cancels that timer and hides the
 * widget at once. The Disposable and the slide animation are shared with the listener and
 * ScreenShotTimerConsumer, and slideAnimation stays null until initView runs.
 */
package com.ixleria.android.player.ui

import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.animation.ValueAnimator
import android.content.Context
import android.widget.ImageView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.ixleria.android.R
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.view.basewidget.BaseWidget
import io.reactivex.disposables.Disposable
import java.io.File

class ScreenShotView(ctx: Context, attrs: AttributeSet?) : BaseWidget(ctx, attrs) {

    private var originWidth = 0
    private var originHeight = 0
    /**
     * Thumbnail size, in pixels, that the container reaches when the shrink animation ends.
     */
    private var minWidth: Int = AppUtils.dpToPx(124f)
    private var minHeight: Int = AppUtils.dpToPx(72f)
    /**
     * Pixel offsets that the container is moved to at the end of the shrink; recomputed on each
     * show.
     */
    private var widthDelta: Int = 0
    private var heightDelta: Int = 0

    var valueAnimator: ValueAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.view_player_screenshot
    }

    internal var disposable: Disposable? = null
    internal var slideAnimation: TranslateAnimation? = null

    override fun initView() {
        // Moves the container from its place to one parent width to the right while keeping y.
        // With fillAfter false it does not stay at the end position; the end listener hides the
        // whole widget instead.
        slideAnimation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        slideAnimation?.duration = 500
        slideAnimation?.fillAfter = false
        slideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<View>(R.id.screenShotContainer).run {
                    clearAnimation()
                    this@ScreenShotView.visibility = View.INVISIBLE
                    VdsAgent.onSetViewVisibility(this@ScreenShotView, View.INVISIBLE)
                }
            }

        })

        findViewById<SlideRightView>(R.id.screenShotContainer).setOnSlideRight {
            // Cancels the pending auto slide-out so that it cannot start after the user has
            // already swiped the preview away.
            if (disposable != null && !disposable!!.isDisposed) {
                disposable?.dispose()
            }
            this.visibility = View.INVISIBLE
            VdsAgent.onSetViewVisibility(this, View.INVISIBLE)
        }
    }

    override fun initInnerEvent() {

    }

    fun showImage(path: String) {
        try {
            // A load failure is only printed, and the previous image stays in place.
            findViewById<ImageView>(R.id.screenShot).setImageURI(Uri.fromFile(File(path)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun show(listener: ScreenShotActionListener) {
        this.visibility = View.VISIBLE
        VdsAgent.onSetViewVisibility(this, View.VISIBLE)
        // The layout size is read on the first show only and reused on later calls.
        if (originWidth == 0) {
            originWidth = layoutParams.width
            originHeight = layoutParams.height
        }
        widthDelta = originWidth - AppUtils.dpToPx(194f)
        heightDelta = originHeight - AppUtils.dpToPx(172f)

        // Stops a shrink and a timer left over from a previous show so that two runs do not drive
        // the same views.
        valueAnimator?.cancel()
        disposable?.dispose()
        valueAnimator = ValueAnimator.ofFloat(1f, 0f)
        valueAnimator?.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator?.addUpdateListener { v ->
            val targetView = findViewById<View>(R.id.screenShotContainer)
            val layoutParams = targetView.layoutParams

            // animatedValue runs from 1 to 0, so the width goes from originWidth down to minWidth.
            // For example, at 0.5 with originWidth 400 and minWidth 124, the width is 124 + 138 =
            // 262.
            layoutParams.width = minWidth + ((originWidth - minWidth) * (v.animatedValue as Float)).toInt()
            layoutParams.height = minHeight + ((originHeight - minHeight) * (v.animatedValue as Float)).toInt()
            // The position moves from 0 at the start to widthDelta and heightDelta when the value
            // reaches 0.
            targetView.x = (widthDelta - widthDelta * (v.animatedValue as Float))
            targetView.y = (heightDelta - heightDelta * (v.animatedValue as Float))
            targetView.layoutParams = layoutParams
            val view = findViewById<ImageView>(R.id.screenShotForeGround)
            // The overlay fades from fully opaque to transparent over the same 300 ms.
            view.alpha = v.animatedValue as Float
        }

        valueAnimator?.addListener(ScreenShotAnimatorListener(this, listener))

        valueAnimator?.setDuration(300)?.start()
    }
}
