/*
 * Bundles the pen, shape, size and colour a new item should take, as final fields set once in the
 * constructor and read through getters. The fields have interface types, so any enum or class
 * implementing them fits. Nothing is checked, so a null type or a zero or negative size is stored
 * as given.
 */
package com.ixleria.android.doodle;

import com.ixleria.android.doodle.core.DoodleColorType;
import com.ixleria.android.doodle.core.DoodlePenType;
import com.ixleria.android.doodle.core.DoodleShapeType;

/**
 * The pen, shape, size and colour a new doodle item starts with.
 */
public class DoodleSpec {
    private final DoodlePenType penType;
    private final DoodleShapeType shapeType;
    private final float size;
    private final DoodleColorType colorType;

    public DoodleSpec(DoodlePenType penType, DoodleShapeType shapeType, float size, DoodleColorType colorType) {
        this.penType = penType;
        this.shapeType = shapeType;
        this.size = size;
        this.colorType = colorType;
    }

    public DoodlePenType getPenType() {
        return penType;
    }

    public DoodleShapeType getShapeType() {
        return shapeType;
    }

    public float getSize() {
        return size;
    }

    public DoodleColorType getColorType() {
        return colorType;
    }
}
