/*
 * Draws a round progress indicator: a filled background disc, a full ring over its edge and, when
 * progress is above zero, a round-capped arc that starts at the top and grows clockwise. The
 * constructors set default sizes and colours and create the paints. setRingSize may then resize
 * the ring. setProgress stores the value and schedules a redraw, and onDraw renders everything
 * around the view's current center.
 */
package com.dramevel.koo_common.chooseoption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {

  private int ringColor;
  private int backgroundColor;
  private int progressColor;

  private float radius;
  private float strokeWidth;

  private int maxProgress = 100;
  private float progress;

  private float arcRadius;  // 根据半径、圆环宽度最终计算出的圆弧半径

  private int centerX;
  private int centerY;

  private Paint bgPaint;
  private Paint ringPaint;
  private Paint progressPaint;

  public CircleProgress(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    initDefaults();
    initPaints();
  }

  public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initDefaults();
    initPaints();
  }

  private void initDefaults() {
    radius = 80f;
    strokeWidth = 10f;
    backgroundColor = Color.parseColor("#FFFFFF");
    progressColor = Color.parseColor("#45D5D2");
    ringColor = Color.parseColor("#FFFFFF");

    // The default stroke is centred half a stroke outside the disc, so with radius 80 and stroke
    // 10 the arc runs at 85 and the ring covers 80 to 90.
    arcRadius = radius + strokeWidth / 2;
  }

  /**
   * The second argument is used as the stroke width, not as an inner radius. With outside 57 and
   * stroke 2.1, the disc radius becomes 54.9 and the arc radius 55.95, so the stroke spans 54.9 to
   * 57 and its outer edge lands exactly on outsideRadius. The paints must already exist, which the
   * constructors ensure by calling initPaints first.
   */
  public void setRingSize(float outsideRadius, float insideRadius) {
    strokeWidth = insideRadius;
    radius = outsideRadius - strokeWidth;
    arcRadius = outsideRadius - strokeWidth / 2;
    ringPaint.setStrokeWidth(strokeWidth);
    progressPaint.setStrokeWidth(strokeWidth);
  }

  private void initPaints() {
    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setColor(backgroundColor);
    bgPaint.setStyle(Paint.Style.FILL);

    ringPaint = new Paint();
    ringPaint.setAntiAlias(true);
    ringPaint.setColor(ringColor);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(strokeWidth);

    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(progressColor);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(strokeWidth);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    centerX = getWidth() / 2;
    centerY = getHeight() / 2;
    canvas.drawCircle(centerX, centerY, radius, bgPaint);

    RectF arcRectF = new RectF();
    arcRectF.left = centerX - arcRadius;
    arcRectF.top = centerY - arcRadius;
    // This equals centerX + arcRadius, giving a square bounding box with sides of 2 * arcRadius
    // around the center.
    arcRectF.right = centerX - arcRadius + arcRadius * 2;
    arcRectF.bottom = centerY - arcRadius + arcRadius * 2;
    canvas.drawArc(arcRectF, 0, 360, false, ringPaint);
    // The arc is skipped at zero. The sweep is a fraction of 360 degrees starting at -90, which is
    // twelve o'clock, so progress 25 sweeps 90 degrees to three o'clock.
    if (progress > 0) {
      RectF arcRectF2 = new RectF();
      arcRectF2.left = centerX - arcRadius;
      arcRectF2.top = centerY - arcRadius;
      arcRectF2.right = centerX - arcRadius + arcRadius * 2;
      arcRectF2.bottom = centerY - arcRadius + arcRadius * 2;
      canvas.drawArc(arcRectF2, -90, progress / maxProgress * 360, false, progressPaint);
    }
  }

  public void setProgress(float progress) {
    this.progress = progress;
    // postInvalidate lets this be called from a background thread as well as from the UI thread.
    postInvalidate();
  }

}
