/*
 * Blends two packed ARGB colours channel by channel, each moving linearly by fraction and
 * truncated toward zero. For example, a red channel going from 0 to 255 at fraction 0.5 gives 127.
 */
package com.ixleria.android.guide.indicator;

public class ColorEvaluator {

  public static int evaluate(float fraction, int startValue, int endValue) {
    int startA = (startValue >> 24) & 0xFF;
    int startR = (startValue >> 16) & 0xFF;
    int startG = (startValue >> 8) & 0xFF;
    int startB = (startValue) & 0xFF;

    int endA = (endValue >> 24) & 0xFF;
    int endR = (endValue >> 16) & 0xFF;
    int endG = (endValue >> 8) & 0xFF;
    int endB = (endValue) & 0xFF;

    return (startA + (int) (fraction * (endA - startA))) << 24 | (startR + (int) (fraction * (endR - startR))) << 16 | (startG + (int) (fraction * (endG - startG))) << 8 | (startB + (int) (fraction * (endB - startB)));
  }
}
