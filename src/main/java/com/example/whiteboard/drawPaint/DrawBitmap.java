/*
 * Draws a whiteboard image item into the rectangle given by its base rect. The rectangle is scaled
 * by DrawPaintImageUtil's change size and offset so the image area is centered on the canvas.
 * Nothing is drawn when the record holds no bitmap.
 */
package com.example.whiteboard.drawPaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.example.whiteboard.PublicData;
import com.example.whiteboard.module.LineInfo;
import com.example.whiteboard.utils.DrawPaintImageUtil;

/**
 * 画bitmap
 */

public class DrawBitmap {
    private Paint normalPaint;
    private DrawPaintImageUtil drawPaintImageUtil;
    /**
     * A separate default Paint is used for the bitmap, so the caller's stroke settings do not
     * affect it.
     */
    private Paint paint = new Paint();
    private Boolean isPPT;
    private Context context;


    public DrawBitmap(Paint normalPaint, boolean isPPT, Context context) {
        this.context = context;
        this.normalPaint = normalPaint;
        this.isPPT = isPPT;
        drawPaintImageUtil = new DrawPaintImageUtil();
    }


    public void drawBitmap(Canvas canvas, LineInfo lineInfo){
        //记录缩放比，
        double outInfoSize = drawPaintImageUtil.getChangeSize();
        if (lineInfo.getImageBitmap() != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = (int) (((int) lineInfo.getBaseRectWidth()) * outInfoSize);
            layoutParams.height = (int) (((int) lineInfo.getBaseRectHeight()) * outInfoSize);
            // Both the origin and the far corner scale by the ratio; for example, base x 10, width
            // 100 and ratio 2 give a left edge of 20 and a right edge of 220.
            float startPointX = (float) (lineInfo.getBaseRectX() * outInfoSize);
            float startPointY = (float) (lineInfo.getBaseRectY() * outInfoSize);
            float endPointX = (float) ((lineInfo.getBaseRectWidth() + lineInfo.getBaseRectX()) * outInfoSize);
            float endPointY = (float) ((lineInfo.getBaseRectHeight() + lineInfo.getBaseRectY()) * outInfoSize);

            if (isPPT) {
                // The PPT case shifts only vertically, by half the spare canvas height, while the
                // other case shifts only horizontally.
                float top = (canvas.getHeight() - PublicData.imageHeight) / 2;

                //绘制bitmap
                canvas.drawBitmap(lineInfo.getImageBitmap(), null,
                        new RectF(startPointX, top + startPointY, endPointX, top + endPointY), paint);
            } else {
                float left = (canvas.getWidth() - PublicData.imageWidth) / 2;

                //绘制bitmap
                canvas.drawBitmap(lineInfo.getImageBitmap(), null,
                        new RectF(left + startPointX, startPointY, left + endPointX, endPointY), paint);
            }
        }

    }
}
