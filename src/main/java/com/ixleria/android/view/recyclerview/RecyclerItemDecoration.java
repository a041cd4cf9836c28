/*
 * Splits the gap so that every cell loses the same width. With 3 columns and space 30, columns 0,
 * 1 and 2 get left/right 0/20, 10/10 and 20/0, so each gives up 20 and the inner gaps are 30.
 */
package com.ixleria.android.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid with this many columns.
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public RecyclerItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only the first row gets no top gap.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
