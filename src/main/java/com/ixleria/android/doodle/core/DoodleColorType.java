package com.ixleria.android.doodle.core;

/**
 * A colour a stroke can be drawn in.
 */
public interface DoodleColorType {

    int getColor();
}
