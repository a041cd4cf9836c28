/*
 * Draws an anti-aliased filled circle centred in the view, black by default. onSizeChanged caches
 * the size that onDraw uses for the centre and radius, and setCircleColor changes the shared paint
 * and redraws.
 */
package com.ixleria.android.dayi.editimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View{
  private Paint mPaint = new Paint();
  private int mWidth;
  private int mHeight;

  public CircleView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  private void initPaint(){
    mPaint.setAntiAlias(true);
    mPaint.setColor(Color.BLACK);
    mPaint.setStyle(Paint.Style.FILL);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mWidth = w;
    mHeight = h;
  }

  public void setCircleColor(int color){
    mPaint.setColor(color);
    invalidate();
  }

  /**
   * The radius is half the width only, so a 40x30 view gets a circle of radius 20 centred at (20,
   * 15), clipped at top and bottom.
   */
  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawCircle(mWidth / 2.0f, mHeight / 2.0f, mWidth / 2.0f, mPaint);
  }
}
