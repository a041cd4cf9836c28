/*
 * Paints a translucent colour over everything the list drew while the flag is on. Toggling the
 * flag invalidates the view so the change shows at once.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that can lay a grey shade over its rows.
 */
public class ShadowControlRecyclerView extends RecyclerView {

    private boolean showShadow;

    public ShadowControlRecyclerView(Context context) {
        super(context);
    }

    public ShadowControlRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShadow(boolean show) {
        showShadow = show;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after super.draw so the shade covers everything super.draw painted.
        super.draw(canvas);
        if (showShadow) {
            canvas.drawColor(0x77757577);
        }
    }
}
