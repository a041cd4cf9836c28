package com.ixleria.android.doodle;

import com.ixleria.android.doodle.core.DoodleShapeType;

/**
 * Shapes of the doodle board's strokes.
 */
public enum DoodleShape implements DoodleShapeType {
    HAND_WRITE
}
