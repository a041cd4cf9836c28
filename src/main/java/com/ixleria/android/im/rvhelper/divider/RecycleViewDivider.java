/*
 * Item decoration in which getItemOffsets reserves space after each item and onDraw paints the
 * drawable into that space. Any orientation other than HORIZONTAL is handled as vertical. The
 * drawable's intrinsic size sets both the gap and the painted size, so a drawable without an
 * intrinsic size (-1) gives no usable divider.
 */
package com.ixleria.android.im.rvhelper.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：HORIZONTAL 画在每项下方，VERTICAL 画在每项右侧
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Example: an intrinsic height of 2 adds 2 px below every item, the last one included.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // A child whose bottom is at 100 gets a divider spanning 100 to 102 across the
                // child's full width.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            // The same drawable is re-bounded and drawn once for each attached child.
            divider.draw(c);
        }
    }
}
