package com.ixleria.android.doodle.core;

/**
 * A kind of pen.
 */
public interface DoodlePenType {
}
