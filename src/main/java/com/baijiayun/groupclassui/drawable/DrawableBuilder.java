/*
 * Sets shape, colour and corner radius on one GradientDrawable. build returns that same instance,
 * so repeated builds share it.
 */
package com.baijiayun.groupclassui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a solid shape drawable: rectangle (optionally rounded) or oval.
 */
public class DrawableBuilder {
    private final GradientDrawable drawable = new GradientDrawable();

    public DrawableBuilder oval() {
        drawable.setShape(GradientDrawable.OVAL);
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        drawable.setColor(color);
        return this;
    }

    /**
     * The radius is in pixels and takes effect only on the rectangle shape.
     */
    public DrawableBuilder cornerRadius(int radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public Drawable build() {
        return drawable;
    }
}
