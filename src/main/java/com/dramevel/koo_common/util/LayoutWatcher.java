/*
 * Calls a listener with a view's width and height after global layout passes, but only when the
 * view has a non-zero size and its width, its height or its window's visible frame bottom has
 * changed since the last report. The fields start at -1, so the first non-empty layout always
 * reports. One watcher's fields are shared by every view it observes.
 */
package com.dramevel.koo_common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutWatcher {
    private int viewWidth = -1;
    private int viewHeight = -1;
    private int frameBottom = -1;

    public interface ViewSizeListener {
        void viewSize(int width, int height);
    }

    public static LayoutWatcher create() {
        return new LayoutWatcher();
    }

    public void observeViewSize(final View view, final ViewSizeListener listener) {
        if (view == null || listener == null)
            return;

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Layouts where either dimension is zero are skipped.
                        if ((view.getWidth() * view.getHeight()) != 0) {
                            Rect r = new Rect();
                            // r will be populated with the visible display frame of the view's window
                            view.getWindowVisibleDisplayFrame(r);

                            // Because the frame bottom is part of the test, a change in the
                            // window's visible area reports again even when the size is unchanged.
                            if (viewWidth != view.getWidth() || viewHeight != view.getHeight() || frameBottom != r.bottom) {
                                frameBottom = r.bottom;
                                viewWidth = view.getWidth();
                                viewHeight = view.getHeight();
                                if (listener != null) {
                                    listener.viewSize(viewWidth, viewHeight);
                                }
                            }
                        }
                    }
                });
    }
}
