/*
 * Paints a red laser-pen dot at a location given as fractions of the image size. The dot is placed
 * over the image area, which is centered on the canvas.
 */
package com.example.whiteboard.drawPaint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.example.whiteboard.PublicData;
import com.example.whiteboard.module.LaserPenLocation;
import com.example.whiteboard.utils.DrawPaintImageUtil;

/**
 * 绘制激光笔
 */

public class DrawLaserPen {
    private DrawPaintImageUtil drawPaintImageUtil;
    private boolean isPPT;

    public DrawLaserPen(boolean isppt) {
        this.isPPT = isppt;
        drawPaintImageUtil = new DrawPaintImageUtil();
    }

    public void drawLaserPen(Canvas canvas, LaserPenLocation laserPenLocation) {
        // Drawing is skipped when either coordinate string is null or empty.
        if (TextUtils.isEmpty(laserPenLocation.getLaserPenX()) || TextUtils.isEmpty(laserPenLocation.getLaserPenY())) {
            return;
        }
        // Drawing is also skipped while either image dimension is zero, since the positions are
        // scaled by them.
        if (PublicData.imageHeight * PublicData.imageWidth == 0) {
            return;
        }
        // The coordinates arrive as strings and are parsed to floats by the util.
        float laseXPosition = drawPaintImageUtil.getStrToFloat(laserPenLocation.getLaserPenX());
        float laseYPosition = drawPaintImageUtil.getStrToFloat(laserPenLocation.getLaserPenY());

        float pointXPosition, pointYPosition;

        if (isPPT) {
            //PPT课件时图片垂直居中，纵坐标加上偏移
            float imageY = (canvas.getHeight() - PublicData.imageHeight) / 2;
            // For example, x 0.5 on an 800-wide image gives 400; in PPT mode x gets no offset.
            pointXPosition = PublicData.imageWidth * laseXPosition;
            pointYPosition = PublicData.imageHeight * laseYPosition + imageY;
        } else {
            float imageX = (canvas.getWidth() - PublicData.imageWidth) / 2;
            pointXPosition = PublicData.imageWidth * laseXPosition + imageX;
            pointYPosition = PublicData.imageHeight * laseYPosition;
        }

        // A new anti-aliased paint is made on each call, so no caller paint is changed.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        // The center is shifted 8 px right and down, so with radius 8 the circle's top-left
        // bounding corner lands on the computed point.
        canvas.drawCircle(pointXPosition + 8, pointYPosition + 8, 8, paint);
    }
}
