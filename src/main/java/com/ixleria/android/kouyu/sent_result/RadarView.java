/*
 * Draws a spider chart: one spoke per value in data, a polygon joining the spoke ends, a filled
 * polygon whose corners sit along each spoke in proportion to its value, and the result text
 * centred on top. The setters only store and invalidate, so all drawing is redone in onDraw.
 */
package com.ixleria.android.kouyu.sent_result;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar chart of the sentence scores (integrity, pronunciation, fluency, each 0-100) with the total
 * score written in the middle.
 */
public class RadarView extends View {

    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint area = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until setData, so only the result text is drawn before then.
     */
    private float[] data = new float[0];
    private String result = "";

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setColor(Color.LTGRAY);
        area.setColor(Color.argb(0x80, 0x3b, 0x9c, 0xff));
        text.setTextAlign(Paint.Align.CENTER);
        // 24 scaled by screen density, that is 24dp in pixels.
        text.setTextSize(24 * getResources().getDisplayMetrics().density);
    }

    public void setData(float[] data) {
        this.data = data;
        invalidate();
    }

    public void setResult(String result) {
        this.result = result;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is 90% of the shorter half-side; in a 400x300 view that is 150 * 0.9 = 135 px.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        Path outline = new Path(), values = new Path();
        for (int i = 0; i < data.length; i++) {
            // The first spoke points straight up and the rest follow clockwise at equal steps;
            // with three values the angles are -90, 30 and 150 degrees.
            double angle = -Math.PI / 2 + 2 * Math.PI * i / data.length;
            float x = (float) Math.cos(angle), y = (float) Math.sin(angle);
            // Values are clamped to 0-100 and scaled to 0-1, so 120 draws at the rim, -5 at the
            // centre and 80 at 0.8 of the radius.
            float v = Math.max(0, Math.min(100, data[i])) / 100f;
            canvas.drawLine(cx, cy, cx + r * x, cy + r * y, line);
            if (i == 0) {
                outline.moveTo(cx + r * x, cy + r * y);
                values.moveTo(cx + r * v * x, cy + r * v * y);
            } else {
                outline.lineTo(cx + r * x, cy + r * y);
                values.lineTo(cx + r * v * x, cy + r * v * y);
            }
        }
        outline.close();
        values.close();
        canvas.drawPath(outline, line);
        canvas.drawPath(values, area);
        // Moving the baseline by half of ascent plus descent (ascent is negative) centres the
        // glyphs on cy.
        canvas.drawText(result, cx, cy - (text.ascent() + text.descent()) / 2, text);
    }
}
