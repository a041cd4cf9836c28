/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks through a
 * GestureDetector, without consuming any event, so scrolling and child views still receive them. A
 * tap or long press is mapped to the child view under the finger, then to a data index by
 * subtracting the header row. Touches on the header or past the end of the data are ignored.
 */
package com.ixleria.android.im.uikit.common.ui.recyclerview.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;

/**
 * 列表项的点击与长按（长按另给出按下的位置）；位置不含头部
 */
public abstract class SimpleClickListener<T extends BaseQuickAdapter> implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(T adapter, View view, int position);

    public abstract void onItemLongClick(T adapter, View view, int position);

    public abstract void onItemChildClick(T adapter, View view, int position);

    public abstract void onItemChildLongClick(T adapter, View view, int position);

    /**
     * Optional hook, run right after onItemLongClick, with the press point in screen coordinates.
     */
    public void onItemLongClickWithXY(T adapter, View view, int position, int x, int y) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is built on the first touch and rebuilt when attached to a different
        // RecyclerView, because its callbacks read the stored recyclerView.
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    int position = positionOf(child);
                    if (position >= 0) {
                        onItemClick(adapter(), child, position);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    int position = positionOf(child);
                    if (position >= 0) {
                        onItemLongClick(adapter(), child, position);
                        // A long press fires both callbacks for the same row.
                        onItemLongClickWithXY(adapter(), child, position, (int) e.getRawX(), (int) e.getRawY());
                    }
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Never intercepting means the RecyclerView and its children keep the whole gesture; the
        // detector only observes it.
        return false;
    }

    @SuppressWarnings("unchecked")
    private T adapter() {
        return (T) recyclerView.getAdapter();
    }

    private int positionOf(View child) {
        if (child == null) {
            return -1;
        }
        // A row with no adapter position gives -1, which stays negative after the header is
        // subtracted and is rejected.
        int position = recyclerView.getChildAdapterPosition(child) - adapter().getHeaderLayoutCount();
        // With one header and 10 items, positions 1 to 10 map to 0 to 9; position 11 is past the
        // data and returns -1.
        return position < adapter().getDataSize() ? position : -1;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
