package com.ixleria.android.doodle;

import com.ixleria.android.doodle.core.DoodlePenType;

/**
 * Pens of the doodle board.
 */
public enum DoodlePen implements DoodlePenType {
    BRUSH
}
