package com.ixleria.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBounds that
 * RecyclerView throws when the adapter's data changes during a layout pass.
 */
public class TryCatchLayoutManager extends LinearLayoutManager {

    public TryCatchLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
