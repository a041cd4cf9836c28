package com.ixleria.android.doodle.core;

/**
 * A shape a stroke takes.
 */
public interface DoodleShapeType {
}
