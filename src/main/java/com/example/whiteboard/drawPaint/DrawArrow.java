/*
 * Draws a whiteboard arrow as a shaft from the first to the last stored point, plus two head
 * strokes. If the record is not flagged as having added points, its point list is rebuilt from the
 * base rectangle and percent positions through DrawPaintImageUtil. The points are then scaled by
 * the util's change size and offset so the image area is centered on the canvas. Finally they are
 * stroked with the caller's paint, whose color, width and style are overwritten.
 */
package com.example.whiteboard.drawPaint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.example.whiteboard.PublicData;
import com.example.whiteboard.module.LineInfo;
import com.example.whiteboard.utils.DrawPaintImageUtil;

/**
 * 画箭头
 */

public class DrawArrow {
    private Paint normalPaint;
    private DrawPaintImageUtil drawPaintImageUtil;
    private Boolean isPPT;

    public DrawArrow(Paint normalPaint, boolean isPPT) {
        this.normalPaint = normalPaint;
        this.isPPT = isPPT;
        drawPaintImageUtil = new DrawPaintImageUtil();
    }


    public void drawArrow(Canvas canvas, LineInfo lineInfo) {
        //是否第一次添加点
        if (!lineInfo.getIsAddPaint()) {
            // Resolves the base and head percent positions against the base rectangle, then
            // replaces the point list with exactly these two points.
            float drawBaseY = lineInfo.getBaseRectY();
            float drawBaseX = lineInfo.getBaseRectX();
            float drawWidth = lineInfo.getBaseRectWidth();
            float drawHeight = lineInfo.getBaseRectHeight();

            float endY = lineInfo.getHeadPercentY();
            float endX = lineInfo.getHeadPercentX();

            float startY = lineInfo.getBasePercentY();
            float startX = lineInfo.getBasePercentX();

            float pointXPosition = drawPaintImageUtil.getPointX(drawBaseX, String.valueOf(endX), drawWidth);
            float pointYPosition = drawPaintImageUtil.getPointY(drawBaseY, String.valueOf(endY), drawHeight);

            float startPointXPosition = drawPaintImageUtil.getPointX(drawBaseX, String.valueOf(startX), drawWidth);
            float startPointYPosition = drawPaintImageUtil.getPointY(drawBaseY, String.valueOf(startY), drawHeight);

            lineInfo.getPointInfoList().clear();
            lineInfo.addPoint(new LineInfo.PointInfo(startPointXPosition, startPointYPosition));
            lineInfo.addPoint(new LineInfo.PointInfo(pointXPosition, pointYPosition));
        }

        float imageX, imageY;
        //根据是否PPT确定图片的偏移
        if (isPPT) {
            // A PPT image is centered vertically and other images horizontally; for example,
            // canvas height 1000 and image height 600 give an imageY of 200.
            imageX = 0;
            imageY = (canvas.getHeight() - PublicData.imageHeight) / 2;
        } else {
            imageX = (canvas.getWidth() - PublicData.imageWidth) / 2;
            imageY = 0;
        }

        //计算真实坐标的位置
        float startPointX = (float) (lineInfo.getPointInfoList().get(0).x * drawPaintImageUtil.getChangeSize() + imageX);
        float startPointY = (float) (lineInfo.getPointInfoList().get(0).y * drawPaintImageUtil.getChangeSize() + imageY);

        //取最后一个点作为终点
        float endPointY = (float) (lineInfo.getPointInfoList().get(lineInfo.getPointInfoList().size() - 1).y * drawPaintImageUtil.getChangeSize() + imageY);
        float endPointX = (float) (lineInfo.getPointInfoList().get(lineInfo.getPointInfoList().size() - 1).x * drawPaintImageUtil.getChangeSize() + imageX);

        //求箭头顶点坐标
        float offsetX = endPointX - startPointX;
        float offsetY = endPointY - startPointY;
        double len = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        float arrowSize = 40;
        float sin = (float) (arrowSize * offsetY / len);
        float cos = (float) (arrowSize * offsetX / len);
        PointF pointF = new PointF(endPointX - cos, endPointY - sin);

        //两个小点坐标
        float x = pointF.x - startPointX;
        float y = pointF.y - startPointY;
        double Ln = Math.sqrt(x * x + y * y);
        float backLen = 22;
        float zhou = (float) ((backLen * x) / Ln);
        float hen = (float) ((backLen * y) / Ln);
        PointF pointFL = new PointF(pointF.x - hen, pointF.y + zhou);
        PointF pointFR = new PointF(pointF.x + hen, pointF.y - zhou);

        Path path = new Path();
        // One open path runs to the tip, out to one wing, back to the tip, and out to the other
        // wing; the stroke style keeps it unfilled.
        path.moveTo(startPointX, startPointY);
        path.lineTo(endPointX, endPointY);
        path.lineTo(pointFR.x, pointFR.y);
        path.lineTo(endPointX, endPointY);
        path.lineTo(pointFL.x, pointFL.y);

        // The paint comes from the caller, so these settings stay on it after drawing.
        normalPaint.setColor(lineInfo.getColor());
        normalPaint.setStrokeWidth(lineInfo.getLineWidth());
        normalPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, normalPaint);
    }
}
