/*
 * Draws a circular progress indicator: a filled disc, a full background ring around it and, when
 * progress is above zero, a clockwise arc starting at the top. The arc's sweep is progress out of
 * maxProgress. Sizes come from defaults until setRingSize replaces them. setProgress stores the
 * value and requests a redraw, and each draw is centred in the view's current bounds.
 */
package com.dramevel.koo_common.sl_chooseoption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SLCircleProgress extends View {

    private float radius;
    private float strokeWidth;
    private float strokeRadius;
    private int fillColor;
    private float progress;
    private int maxProgress = 100;
    private int progressColor;
    private int backgroundColor;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint fillPaint;
    private int centerX;
    private int centerY;

    public SLCircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        initPaints();
    }

    public SLCircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        initPaints();
    }

    private void initDefaults() {
        radius = 80;
        strokeWidth = 10;
        fillColor = Color.parseColor("#1a30c47f");
        progressColor = Color.parseColor("#30C47F");
        backgroundColor = Color.parseColor("#FFFFFF");

        // strokeRadius is the centre line of the ring stroke; with the defaults it is 80 + 10 / 2
        // = 85, so the ring covers radii 80 to 90, just outside the fill.
        strokeRadius = radius + strokeWidth / 2;
    }

    /**
     * Takes the outer radius and the stroke width, both in pixels, and fits the ring inside that
     * outer radius. For example, radiusOut 94 and width 4 give fill radius 90 and stroke centre
     * 92, so the stroke spans 90 to 94. It updates paints built by initPaints, which the
     * constructors always run first.
     */
    public void setRingSize(float radiusOut , float width) {
        strokeWidth = width;
        radius = radiusOut - strokeWidth;

        strokeRadius = radiusOut - strokeWidth / 2;

        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps give the progress arc rounded ends; the background ring is a closed circle
        // and keeps the default cap.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The centre is recomputed from the current size on every draw, so the circle follows layout
     * changes. Both arcs use the square of side 2 * strokeRadius around that centre, so they run
     * along the stroke's centre line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 计算圆心位置，使圆位于 View 中央
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 绘制圆的填充
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // 绘制白色背景环
        RectF rect = new RectF();
        rect.left = centerX - strokeRadius;
        rect.top = centerY - strokeRadius;
        rect.right = centerX - strokeRadius + strokeRadius * 2;
        rect.bottom = centerY - strokeRadius + strokeRadius * 2;
        canvas.drawArc(rect, 0, 360, false, backgroundPaint);


        // At zero or below no arc is drawn, leaving only the fill and the background ring.
        if(progress > 0){
            // 绘制进度环
            RectF rectProgress = new RectF();
            rectProgress.left = centerX - strokeRadius;
            rectProgress.top = centerY - strokeRadius;
            rectProgress.right = centerX - strokeRadius + strokeRadius * 2;
            rectProgress.bottom = centerY - strokeRadius + strokeRadius * 2;
            // The arc starts at -90 degrees, the top, and sweeps clockwise; with maxProgress 100,
            // a progress of 25 sweeps 90 degrees to the right-hand side.
            canvas.drawArc(rectProgress, -90, (progress / (float) maxProgress) * 360, false, progressPaint);
        }

    }


    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate schedules the redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }
}
