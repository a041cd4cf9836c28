package com.dramevel.chat.BarrageModule.util;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text sizes for laying out barrage lanes.
 */
public class TextMeasurer {
    private final Paint paint = new Paint();

    /** Height in pixels of a line of text at the given size. */
    public int measureBase(int textSize) {
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds("国", 0, 1, bounds);
        return bounds.height();
    }

    public float measureText(String text, int textSize) {
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }
}
