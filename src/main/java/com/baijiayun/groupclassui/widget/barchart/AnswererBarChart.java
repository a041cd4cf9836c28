/*
 * Draws the count and rate on one line at the top, then one bar per entry in equal slots across
 * the view. Each bar is half its slot wide and centred in it. Values are clamped to 0..100 and
 * scaled to the space between the top text band and the bottom label band. A bar is green when its
 * axis label is in selectedAxis and blue otherwise. Setters only store references, so callers must
 * redraw the view themselves.
 */
package com.baijiayun.groupclassui.widget.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of the answer results: one bar per option, its height the share (0-100) of submitters who chose it;
 * the right options' bars are drawn in the highlight colour. The submit count and right rate are written on top.
 */
public class AnswererBarChart extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] horizontalAxis = new String[0];
    private float[] dataList = new float[0];
    private List<String> selectedAxis = new ArrayList<>();
    private String countString = "";
    private String rateString = "";

    public AnswererBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setHorizontalAxis(String[] horizontalAxis) {
        this.horizontalAxis = horizontalAxis;
    }

    public void setDataList(float[] dataList) {
        this.dataList = dataList;
    }

    public void setSelectedAxis(List<String> selectedAxis) {
        this.selectedAxis = selectedAxis;
    }

    public void setCountString(String countString) {
        this.countString = countString;
    }

    public void setRateString(String rateString) {
        this.rateString = rateString;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each text band, top and bottom, is 1.5 text sizes high.
        float textHeight = textPaint.getTextSize() * 1.5f;
        canvas.drawText(countString + "  " + rateString, 0, textPaint.getTextSize(), textPaint);
        float top = textHeight;
        float bottom = getHeight() - textHeight;
        // Bars are drawn only for entries present in both arrays. With none, or with no room
        // between the bands, only the top text is drawn.
        int count = Math.min(horizontalAxis.length, dataList.length);
        if (count == 0 || bottom <= top) {
            return;
        }
        float slot = getWidth() / (float) count;
        for (int i = 0; i < count; i++) {
            // Each bar starts a quarter slot in and spans half a slot. For example, a width of 400
            // with 4 entries gives slots of 100 and bars at 25 to 75, 125 to 175, and so on.
            float left = slot * i + slot / 4;
            // A value of 40 with 200 px between the bands puts the bar top 80 px above the bottom;
            // 150 is treated as 100.
            float barTop = bottom - (bottom - top) * Math.max(0, Math.min(100, dataList[i])) / 100f;
            barPaint.setColor(selectedAxis.contains(horizontalAxis[i]) ? Color.rgb(0x1c, 0x9e, 0x5f) : Color.rgb(0x4a, 0x90, 0xe2));
            canvas.drawRect(left, barTop, left + slot / 2, bottom, barPaint);
            // The label's baseline sits a third of a text size above the view's bottom,
            // left-aligned with its bar.
            canvas.drawText(horizontalAxis[i], left, getHeight() - textPaint.getTextSize() / 3, textPaint);
        }
    }
}
