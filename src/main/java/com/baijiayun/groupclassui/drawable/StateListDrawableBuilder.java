/*
 * Collects up to three drawables and builds a StateListDrawable from them.
 */
package com.baijiayun.groupclassui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a state list from a normal drawable and optional selected and disabled ones.
 */
public class StateListDrawableBuilder {
    private Drawable normal;
    private Drawable selected;
    private Drawable disabled;

    public StateListDrawableBuilder normal(Drawable drawable) {
        normal = drawable;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable drawable) {
        selected = drawable;
        return this;
    }

    public StateListDrawableBuilder disabled(Drawable drawable) {
        disabled = drawable;
        return this;
    }

    public Drawable build() {
        StateListDrawable list = new StateListDrawable();
        // A state list picks the first entry that matches, so disabled comes first, selected
        // second and the empty catch-all last. A disabled, selected view therefore shows the
        // disabled drawable.
        if (disabled != null) {
            // A negated attribute matches when that state is absent, that is, when the view is not
            // enabled.
            list.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (selected != null) {
            list.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        list.addState(new int[]{}, normal);
        return list;
    }
}
