/*
 * Geometry and drawing for a circular handle: a center point, rectangular bounds derived from it,
 * and enabled and selected flags. draw renders nested rings around the center, sized by the given
 * offset. containsPoint hit-tests against a circle around the same center, so callers set the
 * center before sizing, drawing or testing.
 */
package com.ixleria.android.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ixleria.android.doodle.util.DoodleRenderer;

public class DoodleHandle {
    private float left;
    private float top;
    private float right;
    private float bottom;

    private float centerX, centerY;
    /**
     * A single Paint is reused and reconfigured on each draw call, so the FILL style set in the
     * constructor is overwritten.
     */
    private Paint paint;

    private boolean enabled = true;

    private boolean selected = false;

    private PointF point = new PointF();

    public DoodleHandle() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * Sizes the bounds around the center stored by setCenter, so setCenter must be called first.
     */
    public void setSize(float handleSizeWidth, float handleSizeHeight) {
        setBounds(handleSizeWidth, handleSizeHeight, centerX, centerY);
    }

    /**
     * The center arguments only place the bounds; the stored centerX and centerY are not changed.
     * Example: width 20, height 10 and center (50, 50) give left 40, top 45, right 60, bottom 55.
     */
    public void setBounds(float width, float height, float centerX, float centerY) {
        this.left = centerX - width / 2;
        this.top = centerY - height / 2;
        this.right = centerX + width / 2;
        this.bottom = centerY + height / 2;
    }

    /**
     * With startOffset 32 this draws an outer ring of radius 20 and stroke 8, an inner ring of
     * radius 17 and stroke 2, and a filled disc of radius 16 whose color depends on selected.
     */
    public void draw(Canvas canvas, float startOffset) {
        paint.setStrokeWidth(startOffset / 4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xAA666666);
        DoodleRenderer.drawCircle(canvas, centerX, centerY, startOffset / 2 + startOffset / 8,
                paint);

        paint.setStrokeWidth(startOffset / 16);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xAAFFFFFF);
        DoodleRenderer.drawCircle(canvas, centerX, centerY, startOffset / 2 + startOffset / 32,
                paint);

        paint.setStyle(Paint.Style.FILL);
        if (!selected) {
            paint.setColor(0x44FF0000);
            DoodleRenderer.drawCircle(canvas, centerX, centerY, startOffset / 2, paint);
        } else {
            paint.setColor(0x44000088);
            DoodleRenderer.drawCircle(canvas, centerX, centerY, startOffset / 2, paint);
        }
    }

    /**
     * Compares squared distances, so no square root is needed, and a point on the edge counts as
     * inside. Example: center (0, 0), point (3, 4) and radius 5 give 25 <= 25, so the result is
     * true.
     */
    public boolean containsPoint(float x, float y, float radius) {
        return (centerX - x) * (centerX - x) + (centerY - y) * (centerY - y) <= radius * radius;
    }

    /**
     * Copies bounds and center only; the copy starts enabled and unselected, with its own Paint.
     */
    public DoodleHandle copy() {
        DoodleHandle handle = new DoodleHandle();
        handle.left = left;
        handle.top = top;
        handle.right = right;
        handle.bottom = bottom;
        handle.centerX = centerX;
        handle.centerY = centerY;
        return handle;
    }

    public void reset() {
        centerX = centerY = bottom = right = top = left = 0;
        enabled = true;
        selected = false;
    }
}
