/*
 * Fits a picture inside the view and keeps the strokes drawn on it, painting both on every redraw.
 * Touches go to the attached DoodleTouchDetector, whose listener calls startStroke and
 * extendStroke. Size changes recompute the fit and, the first time only, tell the callback the
 * board is ready. Colour and size are copied into each stroke when it starts, so changing them
 * affects later strokes only.
 */
package com.ixleria.android.doodle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.ixleria.android.doodle.core.DoodleColorType;
import com.ixleria.android.doodle.core.DoodleController;
import com.ixleria.android.doodle.core.DoodlePenType;
import com.ixleria.android.doodle.core.DoodleShapeType;
import com.ixleria.android.doodle.core.DoodleViewOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture shown whole in the view, with strokes drawn on it in the chosen colour and size.
 * Strokes are kept in picture coordinates, so save() draws them onto a copy of the picture.
 */
public class DoodleView extends View implements DoodleController {

    /**
     * One drawn line: its path in picture coordinates and the paint it was started with, which
     * stays fixed from then on.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private final Bitmap bitmap;
    private final DoodleCallback callback;
    /**
     * Drawn in list order, so later strokes cover earlier ones; undo removes from the end.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private DoodleTouchDetector touchDetector;
    private DoodlePenType pen = DoodlePen.BRUSH;
    private DoodleShapeType shape = DoodleShape.HAND_WRITE;
    private int color = Color.RED;
    private float size = 6;
    private boolean drawableOutside;
    private boolean editMode;
    private float minScale = 1;
    private float maxScale = 1;
    private float scale = 1;
    private float offsetX;
    private float offsetY;
    private boolean initialized;

    public DoodleView(Context context, Bitmap bitmap, boolean isDrawableOutside, DoodleCallback callback,
                      DoodleViewOptions options) {
        super(context);
        this.bitmap = bitmap;
        this.drawableOutside = isDrawableOutside;
        this.callback = callback;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector touchDetector) {
        this.touchDetector = touchDetector;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the whole picture, so the smaller of the two ratios wins: a 1080x1920 view with a
        // 540x1200 picture gives min(2.0, 1.6) = 1.6, and the picture is drawn at 864x1920.
        scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        // Centres the leftover space: in that example offsetX = (1080 - 864) / 2 = 108 and offsetY
        // = 0.
        offsetX = (w - bitmap.getWidth() * scale) / 2;
        offsetY = (h - bitmap.getHeight() * scale) / 2;
        if (!initialized) {
            initialized = true;
            if (callback != null) {
                callback.onInit(this);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an attached detector the view falls back to View's default handling, so nothing
        // gets drawn.
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Strokes are drawn after the picture and under the same transform, so they sit on top of
        // it and line up with it.
        drawStrokes(canvas);
        canvas.restore();
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    /** Starts a stroke at a point of the view. */
    void startStroke(float x, float y) {
        Stroke stroke = new Stroke();
        stroke.paint.setStyle(Paint.Style.STROKE);
        stroke.paint.setStrokeCap(Paint.Cap.ROUND);
        stroke.paint.setStrokeJoin(Paint.Join.ROUND);
        stroke.paint.setColor(color);
        // Dividing by scale makes the line size pixels wide on screen: size 6 at scale 1.6 gives
        // 3.75 picture pixels. The width is fixed here, so a later resize changes how thick old
        // strokes look.
        stroke.paint.setStrokeWidth(size / scale);
        stroke.path.moveTo(toPictureX(x), toPictureY(y));
        strokes.add(stroke);
    }

    /** Draws the current stroke on to a point of the view. */
    void extendStroke(float x, float y) {
        // Does nothing until a stroke has been started.
        if (strokes.isEmpty()) {
            return;
        }
        strokes.get(strokes.size() - 1).path.lineTo(toPictureX(x), toPictureY(y));
        // Only extending repaints; a newly started stroke holds a single move and shows nothing
        // until it is extended.
        invalidate();
    }

    private float toPictureX(float x) {
        float px = (x - offsetX) / scale;
        // Maps view x into the picture: with the example values, x = 540 gives (540 - 108) / 1.6 =
        // 270. Unless drawing outside is allowed, the result is clamped to 0..width, so x = 50
        // gives 0.
        return drawableOutside ? px : Math.max(0, Math.min(bitmap.getWidth(), px));
    }

    private float toPictureY(float y) {
        float py = (y - offsetY) / scale;
        return drawableOutside ? py : Math.max(0, Math.min(bitmap.getHeight(), py));
    }

    @Override
    public void setPen(DoodlePenType pen) {
        this.pen = pen;
    }

    @Override
    public DoodlePenType getPen() {
        return pen;
    }

    @Override
    public void setShape(DoodleShapeType shape) {
        this.shape = shape;
    }

    public DoodleShapeType getShape() {
        return shape;
    }

    @Override
    public void setColor(DoodleColorType color) {
        // Only the colour int is kept, read at this moment; a null color throws
        // NullPointerException.
        this.color = color.getColor();
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        return strokes.size();
    }

    @Override
    public boolean undo() {
        // Removes only the newest stroke; returns false and leaves the view unchanged when there
        // are no strokes.
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.remove(strokes.size() - 1);
        invalidate();
        return true;
    }

    @Override
    public void clear() {
        strokes.clear();
        invalidate();
    }

    @Override
    public void save() {
        // Copies into a mutable ARGB_8888 bitmap, because a Canvas can only draw into a mutable
        // one, and the displayed picture stays untouched.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawStrokes(new Canvas(result));
        if (callback != null) {
            // The runnable is passed as null; with no callback the result is dropped.
            callback.onSave(this, result, null);
        }
    }
}
