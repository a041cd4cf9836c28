/*
 * Draws a row of page dots and, during a scroll, a stretched blob moving between two neighbouring
 * dots. Callers drive it: updateIndicatorPosition turns the scroll offset into two circle centres
 * and radii and invalidates. selectPage picks which fixed dot is enlarged unless a drag is in
 * progress, and setScrollState tracks that drag. onDraw splits the width from onMeasure into
 * pageCount equal slots with a dot at each centre. drawCurve joins the two moving circles with
 * curves pinched toward the centre line.
 */
package com.ixleria.android.guide.indicator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BezierPagerIndicator extends View {
  /** 小点的颜色 */
  private Paint paint;

  /** 曲线的宽度。就是起点附近的宽度。 */
  private float startRadius, endRadius = 0;

  /** 开始和结束点。 */
  private float startX, endX;

  /**
   * Reused and reset on every frame instead of being allocated inside onDraw.
   */
  private Path path = new Path();

  /**
   * The two moving ends use different easing. At offset 0.5 with slots 100 px apart, the field
   * startX has moved 75 px and endX 25 px; both meet again at 0 and 1.
   */
  private Interpolator accelerateInterpolator = new AccelerateInterpolator();
  private Interpolator decelerateInterpolator = new DecelerateInterpolator();

  /** 总共有多少个小点 */
  int pageCount = 4;

  private float bottomMargin;

  private float minRadius;

  private float maxRadius;

  int viewWidth = 0;
  /** 每个item的宽度 */
  int itemWidth = 0;

  /**
   * Boxed, and unboxed by updateIndicatorPosition, so setColors must be called first.
   */
  private Integer color;

  public BezierPagerIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    float scale = context.getResources().getDisplayMetrics().density;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    // Dp converted to pixels with rounding: at density 2 this gives minRadius 7 px, maxRadius 4 px
    // and bottomMargin 3 px.
    minRadius = (int) (3.5 * scale + 0.5);
    maxRadius = (int) (2 * scale + 0.5);
    bottomMargin = (int) (1.5 * scale + 0.5);
  }

  public void setTotalIndicator(int count) {
    this.pageCount = count;
  }

  @Override protected void onDraw(Canvas canvas) {
    //如果有小点，而且现在没有动画效果，画出默认的那几个小点
    if (pageCount > 0 && endRadius <= 0.001) {
      // Only this branch recomputes itemWidth, using integer division; the other branch and
      // updateIndicatorPosition reuse the last value. Width 400 with 4 pages gives centres 50,
      // 150, 250 and 350.
      itemWidth = viewWidth / pageCount;
      // Every circle shares this centre line. An enlarged dot has radius minRadius + bottomMargin,
      // so its bottom edge meets the view's bottom.
      canvas.drawCircle(itemWidth / 2, getHeight() - bottomMargin - minRadius, minRadius + bottomMargin, paint);
      for (int index = 1; index < pageCount; index++) {
        canvas.drawCircle((itemWidth / 2 + itemWidth * index), getHeight() - bottomMargin - minRadius, minRadius, paint);
      }
      return;
    }

    for (int index = 0; index < pageCount; index++) {
      // selectedIndex is -1 until selectPage runs, which leaves every dot small in this branch.
      if (index == selectedIndex) {
        canvas.drawCircle(itemWidth / 2 + itemWidth * index, getHeight() - bottomMargin - minRadius, minRadius + bottomMargin, paint);
      } else {
        canvas.drawCircle(itemWidth / 2 + itemWidth * index, getHeight() - bottomMargin - minRadius, minRadius, paint);
      }
    }
    // The moving circles are painted after the fixed dots so the blob lies on top.
    canvas.drawCircle(endX, getHeight() - bottomMargin - minRadius, endRadius, paint);

    canvas.drawCircle(startX, getHeight() - bottomMargin - minRadius, startRadius, paint);
    //---绘制贝赛尔曲线---
    drawCurve(canvas);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is stored so onDraw can split it into slots; height keeps the default measurement.
    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * 获取路径，并且画出这条路径
   * @param canvas
   */
  private void drawCurve(Canvas canvas) {
    path.reset();
    float minRadiusFromBottom = getHeight() - bottomMargin - minRadius;
    // Outline: up to the top of the start circle, a curve via the midpoint to the top of the end
    // circle, down to its bottom, then a curve back to the bottom of the start circle.
    path.moveTo(startX, minRadiusFromBottom);
    path.lineTo(startX, minRadiusFromBottom - startRadius);
    path.quadTo(startX + (endX - startX) / 2, minRadiusFromBottom, endX, minRadiusFromBottom - endRadius);
    path.lineTo(endX, minRadiusFromBottom + endRadius);
    path.quadTo(startX + (endX - startX) / 2, minRadiusFromBottom, startX, minRadiusFromBottom + startRadius);
    path.close();
    canvas.drawPath(path, paint);
  }

  /**
   * 更新小点的位置。这里要根据贝赛尔曲线来设置坐标。
   * 随着position的递增，点的变化
   *
   * @param position
   * @param positionOffset
   * @param positionOffsetPixels
   */
  public void updateIndicatorPosition(int position, float positionOffset, int positionOffsetPixels) {
    int currentColor, nextColor;
    currentColor = color;
    nextColor = color;

    // Both ends are the same colour, so the result equals color at every offset.
    int evaluate = ColorEvaluator.evaluate(positionOffset, currentColor, nextColor);
    paint.setColor(evaluate);
    // These locals are the centres of slots position and position + 1; the fields with the same
    // names hold the eased positions.
    float startX = itemWidth / 2 + position * itemWidth;
    float endX = itemWidth / 2 + ((position + 1) * itemWidth);

    // itemWidth is 0 before the first onDraw, which makes startX 0 and skips the update.
    if (startX <= 0.01) {
      return;
    }

    this.endX = startX + (endX - startX) * accelerateInterpolator.getInterpolation(positionOffset);
    this.startX = startX + (endX - startX) * decelerateInterpolator.getInterpolation(positionOffset);
    // Radii swap between 0 and 1. At 0.5 with 7 and 4 px, endRadius = 7 - 3 × 0.75 = 4.75 and
    // startRadius = 4 + 3 × 0.25 = 4.75.
    this.endRadius = minRadius + (maxRadius - minRadius) * decelerateInterpolator.getInterpolation(positionOffset);
    this.startRadius = maxRadius + (minRadius - maxRadius) * accelerateInterpolator.getInterpolation(positionOffset);

    invalidate();
  }

  private int selectedIndex = -1;

  public void selectPage(int index) {
    NBSActionInstrumentation.onPageSelectedEnter(index, this);
    // While a drag is in progress the enlarged dot stays put; selections reported while settling
    // or idle are applied.
    if (!dragging) {
      selectedIndex = index;
      invalidate();
    }
    NBSActionInstrumentation.onPageSelectedExit();
  }

  boolean dragging = false;

  public void setScrollState(int state) {
    // Only DRAGGING blocks selectPage; IDLE and SETTLING both clear the flag.
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      dragging = false;
    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
      dragging = true;
    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
      dragging = false;
      Intent intent = new Intent();
    }
  }

  public void setColors(Integer color) {
    this.color = color;
  }
}
