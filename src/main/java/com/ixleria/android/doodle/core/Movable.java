package com.ixleria.android.doodle.core;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * An item on the doodle board that can be moved, rotated and scaled around its pivot, and drawn.
 */
public interface Movable {

    DoodleController getDoodle();

    float getPivotX();

    float getPivotY();

    void setRotation(float rotation);

    float getRotation();

    void setPosition(float x, float y);

    PointF getPosition();

    DoodleShapeType getStroke();

    DoodleColorType getShape();

    void setShape(DoodleColorType shape);

    void draw(Canvas canvas);

    boolean isVisible();

    void beginUpdate();

    void endUpdate();

    void setScale(float scale);

    float getScale();

    boolean isLocked();

    void drawOverlay(Canvas canvas);
}
