/*
 * Adds a gap of spacing pixels above every item whose layout position is at least fromPosition,
 * and sets the other three sides to zero. With fromPosition 2 in the popup's two-column grid, the
 * first row gets no gap.
 */
package com.dramevel.koo_common.sl_sideslipview.popup;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int fromPosition;

    public SpacingDecoration(int spacing,int fromPosition){
        this.spacing = spacing;
        this.fromPosition = fromPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if(position>=fromPosition){
            outRect.top = spacing;
        }
        outRect.right = 0;
        outRect.bottom = 0;
        outRect.left = 0;
    }
}
