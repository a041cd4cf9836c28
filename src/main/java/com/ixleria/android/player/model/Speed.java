/*
 * A playback rate held as a float and compared by value. Any Speed built from the same number
 * equals an existing one, which matters for lookups such as indexOf.
 */
package com.ixleria.android.player.model;

import java.io.Serializable;

/**
 * A playback speed, e.g. 1.25.
 */
public class Speed implements Serializable {
    private float speed;

    public Speed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Speed && ((Speed) o).speed == speed;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(speed);
    }
}
