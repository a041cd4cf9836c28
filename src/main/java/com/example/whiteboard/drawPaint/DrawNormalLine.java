/*
 * Strokes a line through all of a record's points using the caller's paint. Each stored point is
 * resolved by DrawPaintImageUtil against the base rectangle, already scaled by the change size,
 * and then offset so the image area is centered on the canvas. The first point starts the path and
 * each later point extends it.
 */
package com.example.whiteboard.drawPaint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.example.whiteboard.PublicData;
import com.example.whiteboard.module.LineInfo;
import com.example.whiteboard.utils.DrawPaintImageUtil;

/**
 * 画直线
 */

public class DrawNormalLine {
    private Paint normalPaint;
    private DrawPaintImageUtil drawPaintImageUtil;
    private Boolean isPPT;

    public DrawNormalLine(Paint normalPaint, boolean isPPT) {
        this.normalPaint = normalPaint;
        this.isPPT = isPPT;
        drawPaintImageUtil = new DrawPaintImageUtil();
    }

    public void drawNormalLine(Canvas canvas, LineInfo lineInfo) {
        //少于两个点不绘制
        if (lineInfo.getPointInfoList().size() <= 1) {
            return;
        }

        // Clears any transfer mode left on the caller's paint, so this stroke draws with plain
        // source-over blending.
        normalPaint.setXfermode(null);
        normalPaint.setColor(lineInfo.getColor());
        normalPaint.setStrokeWidth(lineInfo.getLineWidth());
        //记录缩放比，
        double outInfoSize = drawPaintImageUtil.getChangeSize();

        Path path = new Path();

        float imageX, imageY, pointXPosition, pointYPosition;
        for (int i = 0; i < lineInfo.getPointInfoList().size(); i++) {
            LineInfo.PointInfo pointInfo = lineInfo.getPointInfoList().get(i);
            // Each point goes to the util as text, together with the base rect already multiplied
            // by the scale ratio.
            pointXPosition = drawPaintImageUtil.getPointX((float) (lineInfo.getBaseRectX() * outInfoSize),
                    String.valueOf(pointInfo.x), (float) (lineInfo.getBaseRectWidth() * outInfoSize));
            pointYPosition = drawPaintImageUtil.getPointY((float) (lineInfo.getBaseRectY() * outInfoSize),
                    String.valueOf(pointInfo.y), (float) (lineInfo.getBaseRectHeight() * outInfoSize));

            //根据是否PPT确定图片的偏移
            if (isPPT) {
                // PPT images are centered vertically and others horizontally; for example, canvas
                // width 1200 and image width 800 give an imageX of 200 in the other branch.
                imageY = (canvas.getHeight() - PublicData.imageHeight) / 2;
                imageX = 0;
                if (i == 0) {
                    path.moveTo(pointXPosition + imageX, pointYPosition + imageY);
                } else {
                    path.lineTo(pointXPosition + imageX, pointYPosition + imageY);
                }
            } else {
                imageX = (canvas.getWidth() - PublicData.imageWidth) / 2;
                imageY = 0;
                if (i == 0) {
                    path.moveTo(pointXPosition + imageX, pointYPosition + imageY);
                } else {
                    path.lineTo(pointXPosition + imageX, pointYPosition + imageY);
                }
            }

        }
        normalPaint.setStyle(Paint.Style.STROKE);
        // The fill type only matters for fills; with the stroke style, the path is only outlined.
        path.setFillType(Path.FillType.WINDING);

        canvas.drawPath(path, normalPaint);
    }

}
