/*
 * Strokes a circle item from a whiteboard record, scaling its center and radius by
 * DrawPaintImageUtil's change size. The center is shifted so the image area is centered on the
 * canvas, and the caller's paint takes the record's color and width.
 */
package com.example.whiteboard.drawPaint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.whiteboard.PublicData;
import com.example.whiteboard.module.LineInfo;
import com.example.whiteboard.utils.DrawPaintImageUtil;

/**
 * 画圆形
 */

public class DrawCircle {

    private Paint normalPaint;
    private DrawPaintImageUtil drawPaintImageUtil;
    private Boolean isPPT;


    public DrawCircle(Paint normalPaint, boolean isPPT) {
        this.normalPaint = normalPaint;
        this.isPPT = isPPT;
        drawPaintImageUtil = new DrawPaintImageUtil();
    }

    public void drawCircle(Canvas canvas, LineInfo lineInfo){
        //记录缩放比，
        double outInfoSize = drawPaintImageUtil.getChangeSize();

        // These settings stay on the caller's paint after the call.
        normalPaint.setColor(lineInfo.getColor());
        normalPaint.setStrokeWidth(lineInfo.getLineWidth());
        normalPaint.setStyle(Paint.Style.STROKE);
        float imageX, imageY;
        if (isPPT) {
            imageX = 0;
            imageY = (canvas.getHeight() - PublicData.imageHeight) / 2;
            // Only the center is offset; for example, center (50,50) and radius 10 at ratio 2 with
            // imageY 100 give (100,200) and radius 20.
            canvas.drawCircle((float) ((lineInfo.getDrawX()) * outInfoSize + imageX),
                    (float) (lineInfo.getDrawY() * outInfoSize + imageY),
                    (float) (lineInfo.getDrawR() * outInfoSize),
                    normalPaint);
        } else {
            imageX = (canvas.getWidth() - PublicData.imageWidth) / 2;
            imageY = 0;
            canvas.drawCircle((float) (lineInfo.getDrawX() * outInfoSize + imageX),
                    (float) (lineInfo.getDrawY() * outInfoSize + imageY),
                    (float) (lineInfo.getDrawR() * outInfoSize),
                    normalPaint);
        }
    }


}
