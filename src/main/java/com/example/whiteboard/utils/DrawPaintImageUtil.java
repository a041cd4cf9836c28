/*
 * Animates drawn items and a laser-pen marker toward target positions, and offers helpers for
 * measuring a view, parsing coordinate strings and scaling image coordinates. myMoveTo and
 * xyMoveTo run ValueAnimators whose update listeners write each interpolated value into a LineInfo
 * or LaserPenLocation and call invalidate on the DrawImageView, so it redraws from the changed
 * object. The two duration fields are instance state: myMoveTo resets both on each call and
 * xyMoveTo only reads the laser-pen one, so its speed depends on the last myMoveTo call on the
 * same instance. isWidthFull, getBitmapSize's callers and getChangeSize rely on image sizes in
 * static PublicData fields, whose true width and height ImageInfo stores once the background
 * bitmap loads.
 */
package com.example.whiteboard.utils;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.example.whiteboard.PublicData;
import com.example.whiteboard.module.LaserPenLocation;
import com.example.whiteboard.module.LaserPenModle;
import com.example.whiteboard.module.LineInfo;
import com.example.whiteboard.module.PaintDataModle;
import com.example.whiteboard.view.DrawImageView;

import java.util.List;

public class DrawPaintImageUtil {

    /**
     * Durations in milliseconds; until myMoveTo runs, xyMoveTo uses the 700 ms laser-pen value.
     */
    private int ANIMATIONTIME = 2000;
    private int ANIMATIONTIME_LASERPEN = 700;

    public void myMoveTo(final PaintDataModle modle,
                         final LineInfo lineInfo,
                         final DrawImageView drawImageView) {
        // Without animation the duration drops to 1 ms instead of skipping the animators, so the
        // same listeners still write the final values and trigger the redraw.
        if (modle.isNeedAnimation()) {
            ANIMATIONTIME = 2000;
            ANIMATIONTIME_LASERPEN = 700;
        } else {
            ANIMATIONTIME = 1;
            ANIMATIONTIME_LASERPEN = 1;
        }

        // Any factory ID not containing WBCircleShapeFactory is animated as a rectangle; circles
        // are animated by radius and center instead.
        if (!modle.getSharpBean().getFactoryID().contains("WBCircleShapeFactory")) {

            // Start values are whatever the LineInfo holds now; targets come from the shape bean,
            // where getStrToFloat turns an empty or null string into 0.
            float startX = lineInfo.getBaseRectX();
            float startY = lineInfo.getBaseRectY();
            float startWidth = lineInfo.getBaseRectWidth();
            float startHeight = lineInfo.getBaseRectHeight();

            final float endX = getStrToFloat(modle.getSharpBean().getX());
            final float endY = getStrToFloat(modle.getSharpBean().getY());
            final float endWidth = getStrToFloat(modle.getSharpBean().getWidth());
            final float endHeight = getStrToFloat(modle.getSharpBean().getHeight());

            // The four animators are started separately rather than as a set; sharing one duration
            // and a linear interpolator keeps them in step, and each invalidates the view on its
            // own frames.
            ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(startX, endX);
            valueAnimatorX.setDuration(ANIMATIONTIME);
            valueAnimatorX.setInterpolator(new LinearInterpolator());
            valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newX = (Float) animation.getAnimatedValue();
                    lineInfo.setBaseRectX(newX);
                    drawImageView.invalidate();
                }
            });
            ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(startY, endY);
            valueAnimatorY.setDuration(ANIMATIONTIME);
            valueAnimatorY.setInterpolator(new LinearInterpolator());
            valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newY = (Float) animation.getAnimatedValue();
                    lineInfo.setBaseRectY(newY);
                    drawImageView.invalidate();
                }
            });
            ValueAnimator valueAnimatorWidth = ValueAnimator.ofFloat(startWidth, endWidth);
            valueAnimatorWidth.setDuration(ANIMATIONTIME);
            valueAnimatorWidth.setInterpolator(new LinearInterpolator());
            valueAnimatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newWidth = (Float) animation.getAnimatedValue();
                    lineInfo.setBaseRectWidth(newWidth);
                    drawImageView.invalidate();
                }
            });
            ValueAnimator valueAnimatorHeight = ValueAnimator.ofFloat(startHeight, endHeight);
            valueAnimatorHeight.setDuration(ANIMATIONTIME);
            valueAnimatorHeight.setInterpolator(new LinearInterpolator());
            valueAnimatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newHeight = (Float) animation.getAnimatedValue();
                    lineInfo.setBaseRectHeight(newHeight);
                    drawImageView.invalidate();
                }
            });
            valueAnimatorX.start();
            valueAnimatorY.start();
            valueAnimatorWidth.start();
            valueAnimatorHeight.start();
        } else {
            double lineInfoDrawR = Double.valueOf(lineInfo.getDrawR());
            double lineInfoDrawX = Double.valueOf(lineInfo.getDrawX());
            double lineInfoDrawY = Double.valueOf(lineInfo.getDrawY());

            float startR = (float) lineInfoDrawR;
            float startX = (float) lineInfoDrawX;
            float startY = (float) lineInfoDrawY;

            // Unlike the rectangle branch, these strings go straight to Double.valueOf, so an
            // empty or non-numeric value throws NumberFormatException instead of becoming 0.
            Double modleX = Double.valueOf(modle.getSharpBean().getX());
            Double modleY = Double.valueOf(modle.getSharpBean().getY());
            Double modleW = Double.valueOf(modle.getSharpBean().getWidth());
            Double modleH = Double.valueOf(modle.getSharpBean().getHeight());

            // Converts the target box to a radius and center: x=100, y=50, width=40, height=60
            // gives r=20, centerX=120, centerY=80. The radius comes from the width alone, so the
            // height only moves the center.
            final float endR = (float) (modleW / 2);
            final float endX = (float) ((modleX + modleW / 2));
            final float endY = (float) ((modleY + modleH / 2));

            ValueAnimator valueAnimatorR = ValueAnimator.ofFloat(startR, endR);
            valueAnimatorR.setDuration(ANIMATIONTIME);
            valueAnimatorR.setInterpolator(new LinearInterpolator());
            valueAnimatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newR = (Float) animation.getAnimatedValue();
                    lineInfo.setDrawR(newR);
                    drawImageView.invalidate();
                }
            });

            ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(startX, endX);
            valueAnimatorX.setDuration(ANIMATIONTIME);
            valueAnimatorX.setInterpolator(new LinearInterpolator());
            valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newX = (Float) animation.getAnimatedValue();
                    lineInfo.setDrawX(newX);
                    drawImageView.invalidate();
                }
            });
            ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(startY, endY);
            valueAnimatorY.setDuration(ANIMATIONTIME);
            valueAnimatorY.setInterpolator(new LinearInterpolator());
            valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newY = (Float) animation.getAnimatedValue();
                    lineInfo.setDrawY(newY);
                    drawImageView.invalidate();
                }
            });
            valueAnimatorR.start();
            valueAnimatorX.start();
            valueAnimatorY.start();
        }

    }


    public void xyMoveTo(final LaserPenLocation laserPenLocation,
                         List<LaserPenModle> beanList,
                         final DrawImageView drawImageView) {
        // An empty list leaves the marker where it is; a single point is applied at once as the
        // raw strings, with no animation.
        if (beanList.size() == 0) {
            return;
        } else if (beanList.size() == 1) {
            laserPenLocation.setLaserPenX(beanList.get(0).getX());
            laserPenLocation.setLaserPenY(beanList.get(0).getY());
            drawImageView.invalidate();
        } else {
            // With two or more points only the first two are used: the marker slides from index 0
            // to index 1, and later entries are ignored.
            float startX = getStrToFloat(beanList.get(0).getX());
            float startY = getStrToFloat(beanList.get(0).getY());

            final float endX = getStrToFloat(beanList.get(1).getX());
            final float endY = getStrToFloat(beanList.get(1).getY());

            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(startX, endX);
            valueAnimatorX.setDuration(ANIMATIONTIME_LASERPEN);
            valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newX = (Float) animation.getAnimatedValue();
                    // Written back as text, so a value such as 12.5 is stored as "12.5" in the
                    // location.
                    laserPenLocation.setLaserPenX(String.valueOf(newX));
                    drawImageView.invalidate();
                }
            });

            ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(startY, endY);
            valueAnimatorY.setDuration(ANIMATIONTIME_LASERPEN);
            valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newY = (Float) animation.getAnimatedValue();
                    laserPenLocation.setLaserPenY(String.valueOf(newY));
                    drawImageView.invalidate();
                }
            });

            // The interpolator set on the AnimatorSet is applied to both child animators, making
            // the slide linear.
            animatorSet.playTogether(valueAnimatorX, valueAnimatorY);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.start();
        }

    }

    /**
     * Returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so a parent that leaves
     * the size open gets a zero result; measureHeight applies the same rule to the height spec.
     */
    public static int measureWidth(int paramInt) {
        int result = 0;
        int mode = View.MeasureSpec.getMode(paramInt);
        int size = View.MeasureSpec.getSize(paramInt);
        if (mode == View.MeasureSpec.EXACTLY
                || mode == View.MeasureSpec.AT_MOST) {
            result = size;
        }

        return result;
    }

    public static int measureHeight(int paramInt) {
        int result = 0;
        int mode = View.MeasureSpec.getMode(paramInt);
        int size = View.MeasureSpec.getSize(paramInt);
        if (mode == View.MeasureSpec.EXACTLY
                || mode == View.MeasureSpec.AT_MOST) {
            result = size;
        }

        return result;
    }

    /**
     * Compares the view's height/width ratio with the true height/width ratio. Example: view
     * 1000x500 gives 0.5, image 1600x900 gives 0.5625, so the result is false.
     */
    public static boolean isWidthFull(int measureWidth, int measureHeight) {
        // Both ratios are computed in double, so a zero divisor gives Infinity or NaN instead of
        // throwing; equal ratios return false.
        boolean flag = true;
        if ((double) PublicData.imageTrueHeight / PublicData.imageTrueWidth < (double) measureHeight / measureWidth) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both yield 0; any other text that is not a
     * number makes Double.valueOf throw NumberFormatException.
     */
    public float getStrToFloat(String str) {
        float value;
        if (TextUtils.isEmpty(str)) {
            value = 0f;
        } else {
            double parseFloat = Double.valueOf(str);
            value = (float) parseFloat;
        }
        return value;
    }

    /**
     * Scales x by imageWidth and adds the offset W: W=20, x="0.25", imageWidth=800 gives 220. x is
     * not routed through getStrToFloat, so it must be non-empty numeric text.
     */
    public float getPointX(float W, String x, float imageWidth) {
        double ImageX = Double.valueOf(x);
        double drawX = W + ImageX * imageWidth;
        return (float) drawX;
    }

    /**
     * Same rule on the vertical axis: H=10, y="0.5", imageHeight=600 gives 310.
     */
    public float getPointY(float H, String y, float imageHeight) {

        double ImageY = Double.valueOf(y);
        double drawY = H + ImageY * imageHeight;
        return (float) drawY;
    }

    /**
     * Takes the scale along the true image's longer side: a 1600x900 true size with
     * PublicData.imageWidth 800 gives 0.5. A square image takes the height branch.
     */
    public double getChangeSize() {
        double size;
        if (PublicData.imageTrueWidth > PublicData.imageTrueHeight) {
            size = PublicData.imageWidth / (float) PublicData.imageTrueWidth;
        } else {
            size = Double.valueOf(PublicData.imageHeight / (float) PublicData.imageTrueHeight);
        }
        return size;
    }
}
