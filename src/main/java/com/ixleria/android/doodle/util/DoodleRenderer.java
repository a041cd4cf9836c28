/*
 * Static helper that passes a circle's centre, radius and paint straight to Canvas.drawCircle, so
 * the paint's style decides between fill and outline.
 */
package com.ixleria.android.doodle.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Drawing helpers of the doodle board.
 */
public class DoodleRenderer {

    public static void drawCircle(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
