/*
 * Computes points on a cubic Bézier curve for a property animator. The two control points are
 * fixed when the evaluator is built. The animator's start and end values serve as the curve's
 * endpoints. evaluate casts those values to PointF and hands them to interpolate, which blends the
 * four points for a given fraction.
 */
package com.dramevel.koo_common.floatheartview;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 已知起点和终点，再根据这两个控制点，就能根据贝塞尔曲线公式算出贝塞尔曲线了：
 *
 * 三阶贝塞尔公式: B(t)= P0 * (1-t) ^ 3 + 3P1 * t * (1-t) ^ 2 + 3P2 * t ^ 2 * (1- t)+ P3 * t ^ 3, t 属于  [0,1] ;
 *
 */
public class BezierEvaluator implements TypeEvaluator {
    private PointF controlPoint1;//贝塞尔曲线上控制点A
    private PointF controlPoint2;//贝塞尔曲线上控制点B


    @Override
    public Object evaluate(float v, Object o, Object o1) {
        // The animator's start and end values must be PointF, or the casts throw
        // ClassCastException.
        return interpolate(v,(PointF)o,(PointF)o1);
    }

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    /**
     * 根据时间百分比来插值，图片唱起曲线运动了
     * B(t)=（1-t）^3 *P0+3t*(1-t)^2*P1+3t^2*(1-t)*P2+t^3*P3, t∈[0,1]
     * 上面是三阶贝塞尔曲线公式，0位起始点，3为终点，12为控制点，t为时间（当前动画完成度的百分比）
     */
    public PointF interpolate(float t, PointF startValue, PointF endValue) {
        // At t = 0 the result is the start point and at t = 1 the end point. At t = 0.5 the four
        // weights are 0.125, 0.375, 0.375 and 0.125.
        float oneMinusT = 1.0f - t;
        // A new PointF is returned each frame, so the control and endpoint objects are never
        // modified.
        PointF point = new PointF();

        point.x = oneMinusT * oneMinusT * oneMinusT * (startValue.x)
                + 3 * oneMinusT * oneMinusT * t * (controlPoint1.x)
                + 3 * oneMinusT * t * t * (controlPoint2.x)
                + t * t * t * (endValue.x);

        point.y = oneMinusT * oneMinusT * oneMinusT * (startValue.y)
                + 3 * oneMinusT * oneMinusT * t * (controlPoint1.y)
                + 3 * oneMinusT * t * t * (controlPoint2.y)
                + t * t * t * (endValue.y);
        return point;
    }


}
