package com.ixleria.android.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws one page: made by its RenderProvider, created with the host, then given the page's data.
 */
public interface PageRenderer {

    void onCreate(DataLoader host);

    /** data is the RenderProvider the renderer came from. */
    View onCreateView(LayoutInflater inflater, ViewGroup container, Object data);

    void onResume();

    void onPause();

    void onDestroy();

    void onDataLoading();

    void onDataLoadSuccess(Object data, Context context);
}
