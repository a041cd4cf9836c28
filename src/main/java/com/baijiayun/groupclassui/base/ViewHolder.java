/*
 * Holds one list row and caches child views looked up by id.
 */
package com.baijiayun.groupclassui.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds one list row and caches its child views by id.
 */
public class ViewHolder {
    final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A miss is looked up and stored; an id that is not found stores null and is looked up
        // again next time.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
