/*
 * Turns whiteboard events into LineInfo records keyed by shape id and redraws them over the image.
 * setDrawData builds a record with toLineInfo, or hands an existing shape to
 * DrawPaintImageUtil.myMoveTo. onDraw recomputes the displayed image size into the static
 * PublicData fields, then dispatches each record by its draw type to a drawing class or to
 * drawText. The laser pointer is kept apart in laserPenLocation and lastLaserPen and is drawn
 * after all shapes.
 */
package com.example.whiteboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.example.whiteboard.PublicData;
import com.example.whiteboard.drawPaint.DrawArrow;
import com.example.whiteboard.drawPaint.DrawCircle;
import com.example.whiteboard.drawPaint.DrawLaserPen;
import com.example.whiteboard.drawPaint.DrawNormalLine;
import com.example.whiteboard.module.LaserPenLocation;
import com.example.whiteboard.module.LaserPenModle;
import com.example.whiteboard.module.LineInfo;
import com.example.whiteboard.module.PaintDataModle;
import com.example.whiteboard.utils.DrawPaintImageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A courseware page: the page image, with the teacher's shapes (pen strokes, ellipses, lines and
 * arrows, rectangles, text) and the laser pointer drawn over it. Shapes are kept by shape id; an
 * added shape is drawn in place, a changed one moves to its new box, a removed one goes away.
 */
public class DrawImageView extends AppCompatImageView {
    /**
     * Draw-type codes that toLineInfo stores on each LineInfo and onDraw matches; pen strokes,
     * straight lines and rectangles all share TYPE_LINE.
     */
    private static final int TYPE_LINE = 1;
    private static final int TYPE_CIRCLE = 2;
    private static final int TYPE_ARROW = 3;
    private static final int TYPE_TEXT = 4;

    /**
     * Insertion order is drawing order, so later shapes paint over earlier ones; putting an
     * existing id again keeps its original place.
     */
    private final Map<String, LineInfo> shapes = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DrawPaintImageUtil util = new DrawPaintImageUtil();
    private LaserPenLocation laserPenLocation;
    /**
     * The previous laser event, used as the start point of the next move.
     */
    private LaserPenModle lastLaserPen;

    public DrawImageView(Context context) {
        super(context);
    }

    public DrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Applies one whiteboard event (shapeAdd, shapePositionSizeRotationChange, shapeRemove). */
    public void setDrawData(PaintDataModle modle) {
        if (modle == null) {
            return;
        }
        if ("shapeRemove".equals(modle.getEventType())) {
            shapes.remove(modle.getSharpID());
        } else if (modle.getSharpBean() != null) {
            LineInfo old = shapes.get(modle.getSharpID());
            // A known id with any event other than shapeAdd is animated to its new box by the util
            // and returns here; a repeated shapeAdd instead rebuilds and replaces the record.
            if (old != null && !"shapeAdd".equals(modle.getEventType())) {
                util.myMoveTo(modle, old, this);
                return;
            }
            LineInfo lineInfo = toLineInfo(modle);
            // toLineInfo returns null for unrecognised factories, and those shapes are not stored.
            if (lineInfo != null) {
                shapes.put(modle.getSharpID(), lineInfo);
            }
        }
        invalidate();
    }

    public void clearShapes() {
        shapes.clear();
        invalidate();
    }

    public void clearShapesFromPage(String pageId) {
        Iterator<LineInfo> it = shapes.values().iterator();
        while (it.hasNext()) {
            if (pageId != null && pageId.equals(it.next().getPageId())) {
                // Removing through the iterator keeps the walk over the map valid.
                it.remove();
            }
        }
        invalidate();
    }

    /** Moves the laser pointer to the event's position, from where it was, if it was shown. */
    public void setLaserPenModleData(LaserPenModle modle) {
        List<LaserPenModle> path = new ArrayList<>();
        // The first event after creation or deleteLaserPen starts a fresh location with a
        // one-point path, so the pointer appears in place; later events send the path [previous,
        // new], so the util moves it from the old spot.
        if (laserPenLocation == null) {
            laserPenLocation = new LaserPenLocation();
        } else if (lastLaserPen != null) {
            path.add(lastLaserPen);
        }
        path.add(modle);
        lastLaserPen = modle;
        util.xyMoveTo(laserPenLocation, path, this);
    }

    public void deleteLaserPen() {
        laserPenLocation = null;
        lastLaserPen = null;
        invalidate();
    }

    public void invalidateView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isWidthFull picks which view side the image fills; the same flag is passed to every
        // drawing class so it knows where the empty margin lies.
        boolean isPPT = DrawPaintImageUtil.isWidthFull(getWidth(), getHeight());
        // Skipped until the true image size is known, which also avoids dividing by zero.
        if (PublicData.imageTrueWidth > 0 && PublicData.imageTrueHeight > 0) {
            if (isPPT) {
                PublicData.imageWidth = getWidth();
                // Width-filled: a 1000-pixel-wide view showing a 1600x900 image gets imageWidth
                // 1000 and imageHeight 1000*900/1600, that is 562.5 before any truncation.
                PublicData.imageHeight = getWidth() * PublicData.imageTrueHeight / PublicData.imageTrueWidth;
            } else {
                PublicData.imageHeight = getHeight();
                // Height-filled: an 800-pixel-high view showing a 600x800 image gets imageHeight
                // 800 and imageWidth 800*600/800 = 600.
                PublicData.imageWidth = getHeight() * PublicData.imageTrueWidth / PublicData.imageTrueHeight;
            }
        }
        // Each frame builds new drawing objects around the shared Paint; draw types other than the
        // four codes are skipped.
        for (LineInfo lineInfo : shapes.values()) {
            switch (lineInfo.getDrawType()) {
                case TYPE_LINE:
                    new DrawNormalLine(paint, isPPT).drawNormalLine(canvas, lineInfo);
                    break;
                case TYPE_CIRCLE:
                    new DrawCircle(paint, isPPT).drawCircle(canvas, lineInfo);
                    break;
                case TYPE_ARROW:
                    new DrawArrow(paint, isPPT).drawArrow(canvas, lineInfo);
                    break;
                case TYPE_TEXT:
                    drawText(canvas, lineInfo, isPPT);
                    break;
                default:
                    break;
            }
        }
        // Drawn last so the pointer stays above every shape.
        if (laserPenLocation != null) {
            new DrawLaserPen(isPPT).drawLaserPen(canvas, laserPenLocation);
        }
    }

    private void drawText(Canvas canvas, LineInfo lineInfo, boolean isPPT) {
        double scale = util.getChangeSize();
        // Record coordinates are scaled by the util's factor, then shifted by half the margin on
        // the side the image does not fill.
        float x = (float) (lineInfo.getBaseRectX() * scale) + (isPPT ? 0 : (canvas.getWidth() - PublicData.imageWidth) / 2);
        // Width-filled example: a canvas 800 high showing an image 562 high gives a top offset of
        // (800-562)/2 = 119.
        float y = (float) (lineInfo.getBaseRectY() * scale) + (isPPT ? (canvas.getHeight() - PublicData.imageHeight) / 2 : 0);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < lineInfo.getTextList().size(); i++) {
            // The text, size and colour lists are read at the same index, so the size and colour
            // lists must be at least as long as the text list.
            float size = (float) (util.getStrToFloat(lineInfo.getTextSizeList().get(i)) * scale);
            paint.setTextSize(size);
            // Alpha "1" makes each text line fully opaque.
            paint.setColor(parseColor(lineInfo.getTextColorList().get(i), "1"));
            // drawText takes a baseline, so y steps down by the line's size first: the first
            // baseline sits one size below the box top, and lines stack with no extra spacing.
            y += size;
            canvas.drawText(lineInfo.getTextList().get(i), x, y, paint);
        }
    }

    private LineInfo toLineInfo(PaintDataModle modle) {
        PaintDataModle.sharpBean bean = modle.getSharpBean();
        // The factory id is matched by substring, so the first branch whose name it contains wins.
        String factory = bean.getFactoryID();
        LineInfo info = new LineInfo();
        info.setLineId(modle.getSharpID());
        info.setPageId(modle.getPageID());
        info.setBaseRectX(util.getStrToFloat(bean.getX()));
        info.setBaseRectY(util.getStrToFloat(bean.getY()));
        info.setBaseRectWidth(util.getStrToFloat(bean.getWidth()));
        info.setBaseRectHeight(util.getStrToFloat(bean.getHeight()));
        info.setIsAddPaint(false);
        if (factory.contains("WBMarkerShapeFactory")) {
            PaintDataModle.MarkerShapePropertyData p = bean.getMarkerShapePropertyData();
            setStyle(info, p.getLineColor(), p.getAlpha(), p.getLineThickness());
            info.setDrawType(TYPE_LINE);
            for (PaintDataModle.MarkerShapeDefinitionDataBean point : bean.getMarkerShapeDefinitionDataBeanList()) {
                info.addPoint(new LineInfo.PointInfo(util.getStrToFloat(point.getX()), util.getStrToFloat(point.getY())));
            }
        } else if (factory.contains("WBCircleShapeFactory")) {
            PaintDataModle.CircleShapePropertyData p = bean.getCircleShapePropertyData();
            setStyle(info, p.getLineColor(), p.getAlpha(), p.getLineThickness());
            info.setDrawType(TYPE_CIRCLE);
            // The radius is half the box width and the centre is the box centre: x 10 with width
            // 40 gives centre x 30 and radius 20; the box height only moves the centre.
            info.setDrawR(info.getBaseRectWidth() / 2);
            info.setDrawX(info.getBaseRectX() + info.getBaseRectWidth() / 2);
            info.setDrawY(info.getBaseRectY() + info.getBaseRectHeight() / 2);
        } else if (factory.contains("WBlineArrowShapeFactory") || factory.contains("WBLineShapeFactory")) {
            // Arrows keep their ends in the base and head percent fields, while plain lines become
            // two points read from the line bean.
            boolean arrow = factory.contains("WBlineArrowShapeFactory");
            PaintDataModle.LineShapeDefinitionDataBean line = bean.getLineShapeDefinitionDataBean();
            PaintDataModle.ArrowShapeDefinitionDataBean head = bean.getArrowShapeDefinitionDataBean();
            if (arrow) {
                PaintDataModle.ArrowShapePropertyData p = bean.getArrowShapePropertyData();
                setStyle(info, p.getLineColor(), p.getAlpha(), p.getLineThickness());
                info.setDrawType(TYPE_ARROW);
                setEnds(info, head.getBasePercentX(), head.getBasePercentY(), head.getHeadPercentX(), head.getHeadPercentY());
            } else {
                PaintDataModle.LineShapePropertyData p = bean.getLineShapePropertyData();
                setStyle(info, p.getLineColor(), p.getAlpha(), p.getLineThickness());
                info.setDrawType(TYPE_LINE);
                info.addPoint(new LineInfo.PointInfo(util.getStrToFloat(line.getBasePercentX()), util.getStrToFloat(line.getBasePercentY())));
                info.addPoint(new LineInfo.PointInfo(util.getStrToFloat(line.getHeadPercentX()), util.getStrToFloat(line.getHeadPercentY())));
            }
        } else if (factory.contains("WBSimpleShapeFactory")) {
            PaintDataModle.SimpleShapePropertyData p = bean.getSimpleShapePropertyData();
            setStyle(info, p.getLineColor(), p.getAlpha(), p.getLineThickness());
            info.setDrawType(TYPE_LINE);
            // A rectangle becomes a five-point polyline over the corners of the unit square,
            // repeating the first corner so the outline closes.
            float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}, {0, 0}};
            for (float[] c : corners) {
                info.addPoint(new LineInfo.PointInfo(c[0], c[1]));
            }
        } else if (factory.contains("WBTextShapeFactory") && modle.getTextContent() != null) {
            info.setDrawType(TYPE_TEXT);
            for (PaintDataModle.TextProperty text : modle.getTextContent()) {
                info.addTextList(text.getTextStr());
                info.addTextColorList(text.getCOLOR());
                info.addTextSizeList(text.getSIZE());
            }
        } else {
            return null;
        }
        return info;
    }

    private void setEnds(LineInfo info, String baseX, String baseY, String headX, String headY) {
        info.setBasePercentX(util.getStrToFloat(baseX));
        info.setBasePercentY(util.getStrToFloat(baseY));
        info.setHeadPercentX(util.getStrToFloat(headX));
        info.setHeadPercentY(util.getStrToFloat(headY));
    }

    private void setStyle(LineInfo info, String color, String alpha, String thickness) {
        info.setColor(parseColor(color, alpha));
        info.setLineWidth(util.getStrToFloat(thickness));
    }

    /** A colour sent as a decimal RGB number ("16711680") with an alpha fraction ("0.5"). */
    private int parseColor(String color, String alpha) {
        // "16711680" is 0xFF0000, so red 255 and green and blue 0; alpha "0.5" gives 127 once the
        // cast drops the fraction. Only the low 24 bits of rgb are used.
        int rgb = (int) util.getStrToFloat(color);
        int a = (int) (255 * util.getStrToFloat(alpha));
        return Color.argb(a, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }
}
