/*
 * Draws an audio play button with four layers: a background bitmap stretched to the view, an
 * optional progress mask over its left part, a label, and a speaker icon whose sound arcs cycle
 * while playing. Sizes, colors and text come from AudioViewAttr and are copied into the paints in
 * the constructor. Callers drive the view with startSpeakAnim and stopSpeakAnim, which run an 800
 * ms ticker that bumps num and posts invalidate. setProgress rebuilds the mask bitmap. onDraw
 * decodes and scales the background only on its first run.
 */
package com.ixleria.android.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.ixleria.android.R
import com.ixleria.android.utils.AppUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 播放语音View
 */
@NBSInstrumented
class AudioPlayView : View {

    /**
     * Bounds of the inner and outer speaker arcs; drawSpeaker builds them from the height at the
     * first draw and then keeps them.
     */
    var rectf1: RectF? = null
    var rectf2: RectF? = null

    var avAttr : AudioViewAttr
    var bgPaint: Paint
    var textPaint: Paint
    var maskPaint: Paint
    var speakDotPaint: Paint
    var speakerPaint: Paint

    /**
     * Horizontal center of the speaker dot and its arcs: 13 dp converted to pixels.
     */
    var dp13 = AppUtils.dpToPx(13f).toFloat()
    var bgBitMap: Bitmap? = null
    var textWidth = 0
    var textHeight = 0
    /**
     * Animation counter that drawSpeaker reads as num % 3; the ticker thread increments it and
     * stopSpeakAnim resets it to 2.
     */
    var num = 0
    private var pool : ScheduledExecutorService? = null
    /**
     * Last value passed to setProgress; the mask is drawn only while this is positive.
     */
    private var progress = 0
    /**
     * Solid maskColor bitmap whose width is the progress share of the view width; null when that
     * share is zero or less.
     */
    var maskBitmap : Bitmap? = null

    constructor(context: Context, attr: AttributeSet) : super(context, attr){
        avAttr = AudioViewAttr(context,attr)
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        speakDotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        speakerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Horizontal gradient from bgStartColor at x = 0 to bgEndColor at x = avAttr.width, taken
        // at mid-height.
        bgPaint.shader = LinearGradient(0f, avAttr.height/2f, avAttr.width.toFloat(), avAttr.height/2f,
                avAttr.bgStartColor, avAttr.bgEndColor, Shader.TileMode.CLAMP)
        textPaint.color = avAttr.textColor
        maskPaint.color = avAttr.maskColor
        speakDotPaint.color = avAttr.speakerColor
        speakerPaint.color = avAttr.speakerColor
        speakerPaint.style = Paint.Style.STROKE
        speakerPaint.strokeWidth = 4.toFloat()
        speakerPaint.strokeCap = Paint.Cap.ROUND
        initTextWH()

        // Created here; startSpeakAnim creates a new pool only when this one is null or shut down.
        pool = Executors.newScheduledThreadPool(1)
        //num % 3 决定喇叭画几根弧线：0 不画，1 画一根，2 画两根
        num = 2
    }
    /**
     * Measures the label with textPaint at the configured size; onDraw uses textHeight to center
     * the baseline.
     */
    fun initTextWH(){
        var rec = Rect()
        textPaint.textSize = avAttr.textSize.toFloat()
        textPaint.getTextBounds(avAttr.text, 0, avAttr.text.length, rec)
        textWidth = rec.width()
        textHeight = rec.height()
    }

    override fun onDraw(canvas: Canvas?) {
        if(bgBitMap == null)
            // The background is decoded and scaled to the current view size only once, and later
            // size changes keep that first bitmap; scaleImage recycles the decoded original.
            bgBitMap = scaleImage(NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.vip_intro), width, height)

        bgBitMap?.let { bitmap ->
            canvas?.drawBitmap(bitmap, 0f, 0f, bgPaint)
        }
        maskBitmap?.let { bitmap ->
            if(progress > 0)
                canvas?.drawBitmap(bitmap, 0f, 0f, maskPaint)
        }
        // A baseline at (height + textHeight) / 2 - 6 centers the text bounds vertically and
        // raises them 6 px: height 64 and textHeight 20 give y = 36. The x of 26 dp puts the label
        // right of the speaker.
        canvas?.drawText(avAttr.text, AppUtils.dpToPx(26f).toFloat(), (height+textHeight)/2f - 6, textPaint)
        drawSpeaker(canvas)
    }

    fun drawSpeaker(canvas: Canvas?){
        // n cycles 2, 0, 1, 2 as the ticker bumps num: 2 draws both arcs, 1 draws the inner arc,
        // and 0 leaves only the dot.
        var n : Int = num%3
        canvas?.drawCircle(dp13, height/2f, 4f, speakDotPaint)
        if(rectf1 == null)
            // Inner arc bounds: a square of side speakerWAH centered on (dp13, height/2);
            // speakerWAH/2 is integer division.
            rectf1 = RectF(dp13-avAttr.speakerWAH/2, (height-avAttr.speakerWAH)/2f, dp13+avAttr.speakerWAH/2, (height-avAttr.speakerWAH)/2f+avAttr.speakerWAH)
        if(rectf2 == null)
            // Outer arc bounds: a square of side 2 * speakerWAH around the same center, so its
            // radius is twice the inner one.
            rectf2 = RectF(dp13-avAttr.speakerWAH, (height/2).toFloat()-avAttr.speakerWAH, dp13+avAttr.speakerWAH, (height/2).toFloat()+avAttr.speakerWAH)
        if(n == 1){
            // A start of 315° with a 90° sweep spans -45° to +45°, an arc opening to the right of
            // the dot.
            canvas?.drawArc(rectf1!!, 315f, 90f, false, speakerPaint)
        }
        if(n == 2){
            canvas?.drawArc(rectf1!!, 315f, 90f, false, speakerPaint)
            canvas?.drawArc(rectf2!!, 315f, 90f, false, speakerPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // resolveSize keeps avAttr's size unless the parent's spec forces an exact size or caps it
        // lower.
        setMeasuredDimension(View.resolveSize(avAttr.width, widthMeasureSpec),
                View.resolveSize(avAttr.height, heightMeasureSpec))
    }

    /**
     * This stretches bm to exactly newWidth by newHeight without keeping its aspect ratio; 432x128
     * to 216x64 scales by 0.5. bm is recycled unless it is returned as is, so callers must not use it afterwards.
     */
    fun scaleImage(bm: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        if (bm == null) {
            return null
        }
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / width, newHeight.toFloat() / height)
        val newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
        if (newBitmap !== bm && !bm.isRecycled) {
            bm.recycle()
        }
        return newBitmap
    }

    /**
     * Each call schedules another 800 ms repeating task on the single-thread pool. num is bumped
     * on that thread, and invalidate is posted because views are redrawn from the UI thread.
     */
    fun startSpeakAnim(){
        if (pool == null) {
            pool = Executors.newScheduledThreadPool(1)
        } else {
            if (pool!!.isShutdown)
                pool = Executors.newScheduledThreadPool(1)
        }
        pool!!.scheduleAtFixedRate(Runnable {
            num+=1
            post {  invalidate() }}, 800, 800, TimeUnit.MILLISECONDS)
    }

    /**
     * Resets num to 2 so the idle icon shows both arcs. It then shuts the pool down, which cancels
     * every scheduled tick, and nulls it so the next start builds a fresh pool.
     */
    fun stopSpeakAnim(){
        num = 2
        invalidate()
        pool?.let{
            if(!it.isShutdown){
                it.shutdownNow()
                pool = null
            }
        }
    }

    /**
     * Takes a 0..100 percentage and rebuilds the mask: width 216 with progress 50 gives
     * 216*50/100.0 = 108 px. A value of 150 is clamped to 216. Zero, a negative value, or a call
     * before layout (width 0) clears the mask.
     */
    fun setProgress(progress : Int){
        this.progress = progress
        val forma = (width*progress)
        var maskWidth = (forma/100.0).toInt()
        if(maskWidth > width)
            maskWidth = width
        if(maskWidth <= 0)
            maskBitmap = null
        else{
            maskBitmap = Bitmap.createBitmap(maskWidth, height, Bitmap.Config.ARGB_8888)
            val can = Canvas(maskBitmap!!)
            can.drawColor(avAttr.maskColor)
        }
        invalidate()
    }
}
