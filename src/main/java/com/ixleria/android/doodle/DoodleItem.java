/*
 * Base for drawable doodle elements, holding the transform its subclasses share: position, pivot,
 * rotation and a clamped scale. It also keeps the pen, shape, color and size taken from a
 * DoodleSpec. Setters store their value and, depending on the property, notify listeners with an
 * event code and ask the owning controller to redraw unless an update batch is open. draw applies
 * translate, rotate and scale around the pivot before calling the subclass's drawContent, and runs
 * the background and foreground hooks outside that transform.
 */
package com.ixleria.android.doodle;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.ixleria.android.doodle.core.DoodleColorType;
import com.ixleria.android.doodle.core.DoodleController;
import com.ixleria.android.doodle.core.DoodleListener;
import com.ixleria.android.doodle.core.DoodlePenType;
import com.ixleria.android.doodle.core.DoodleShapeType;
import com.ixleria.android.doodle.core.Movable;

import java.util.ArrayList;
import java.util.List;

/**
 * 图元基类
 **/
public abstract class DoodleItem implements Movable, DoodleListener {
    private float pivotX;
    private float pivotY;
    private float rotation;
    private PointF position = new PointF();// 位置
    private DoodleController doodle;
    private DoodlePenType style;
    private DoodleShapeType stroke;
    private float size;
    private DoodleColorType shape;
    private boolean touched = false;
    private boolean visible = true;

    /**
     * Bounds used by setScale; scale starts at 1.
     */
    private float minScale = 0.01f;
    private float maxScale = 100;
    private float scale = 1;
    private boolean updating = false;
    private List<DoodleListener> listeners = new ArrayList<>();

    /**
     * A null spec leaves pen, shape, color and size at their field defaults, null and 0.
     */
    public DoodleItem(DoodleController doodle, DoodleSpec spec) {
        setDoodle(doodle);
        if (spec != null) {
            this.style = spec.getPenType();
            this.stroke = spec.getShapeType();
            this.size = spec.getSize();
            this.shape = spec.getColorType();
        }
    }

    /**
     * An item may belong to only one controller: replacing a set controller with another throws.
     * Passing null detaches the item, after which a new controller can be set.
     */
    public void setDoodle(DoodleController doodle) {
        if (doodle != null && this.doodle != null) {
            throw new RuntimeException("item's doodle object is not null");
        }
        this.doodle = doodle;
    }

    @Override
    public DoodleController getDoodle() {
        return doodle;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
        notifyListeners(3); // pivot x changed
    }

    @Override
    public float getPivotX() {
        return pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
        notifyListeners(4); // pivot y changed
    }

    @Override
    public float getPivotY() {
        return pivotY;
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        notifyListeners(2); // rotation changed
        invalidate();
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void setPosition(float x, float y) {
        setPositionWithPivot(x, y, true);
    }

    /**
     * Pivot is kept in the same coordinates as position, so moving with movePivot keeps the pivot
     * at the same offset. Example: position (10, 10), pivot (15, 15), moving to (20, 10) gives dx
     * 10, dy 0 and pivot (25, 15).
     */
    public void setPositionWithPivot(float x, float y, boolean movePivot) {
        float dx = x - position.x;
        float dy = y - position.y;
        position.x = x;
        position.y = y;
        notifyListeners(7); // position changed
        if (movePivot) {
            pivotX += dx;
            pivotY += dy;
            notifyListeners(3);
            notifyListeners(4);
        }
        invalidate();
    }

    @Override
    public PointF getPosition() {
        return position;
    }

    public DoodlePenType getStyle() {
        return style;
    }

    public void setStyle(DoodlePenType v) {
        this.style = v;
        invalidate();
    }

    @Override
    public DoodleShapeType getStroke() {
        return stroke;
    }

    public void setStroke(DoodleShapeType stroke) {
        this.stroke = stroke;
        invalidate();
    }

    public float getSize() {
        return size;
    }

    public void setSize(float v) {
        this.size = v;
        notifyListeners(5); // size changed
        invalidate();
    }

    @Override
    public DoodleColorType getShape() {
        return shape;
    }

    @Override
    public void setShape(DoodleColorType shape) {
        this.shape = shape;
        notifyListeners(6); // color changed
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        drawBackground(canvas);

        // Only the content is transformed; the save and restoreToCount pair keeps the translate,
        // rotate and scale from reaching the background, the foreground or later items.
        int saveCount = canvas.save();
        position = getPosition();
        canvas.translate(position.x, position.y);
        // After the translate the origin is the item's position, so the pivot becomes an offset
        // from it. Example: position (100, 50) and pivot (120, 60) rotate and scale around (20,
        // 10).
        float dx = pivotX - position.x;
        float dy = pivotY - position.y;
        canvas.rotate(rotation, dx, dy);
        canvas.scale(scale, scale, dx, dy);
        drawContent(canvas);
        canvas.restoreToCount(saveCount);

        drawForeground(canvas);
    }

    protected void drawBackground(Canvas canvas) {
        // override this in subclass if needed
    }

    protected abstract void drawContent(Canvas canvas);

    protected void drawForeground(Canvas canvas) {
    }


    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    @Override
    public void beginUpdate() {
        updating = true;
    }

    @Override
    public void endUpdate() {
        updating = false;
        invalidate();
    }

    /**
     * The controller is not redrawn between beginUpdate and endUpdate; endUpdate redraws once.
     */
    public void invalidate() {
        // An item with no controller attached has nothing to redraw, so the call is skipped.
        if (!updating && doodle != null) {
            doodle.invalidate();
        }
    }

    /**
     * Example: 0 or any value up to 0.01 gives 0.01, 150 gives 100, and 2 stays 2.
     */
    @Override
    public void setScale(float v) {
        // clamp to [minScale, maxScale]
        if (v <= minScale) {
            scale = minScale;
        } else if (v > maxScale) {
            scale = maxScale;
        } else {
            scale = v;
        }
        notifyListeners(1); // scale changed
        invalidate();
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void notifyListeners(int event) {
        // Forwards the event code to each registered listener in list order.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).notifyListeners(event);
        }
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
