package com.ixleria.android.pager;

public class LoadListeners {

    public interface Listener {

        /** data is the RenderProvider whose renderer draws the page. */
        void onDataReady(Object data);

        void onLoadSuccess(Object data);

        /** The page's data is being loaded again. */
        void onLoading();
    }
}
