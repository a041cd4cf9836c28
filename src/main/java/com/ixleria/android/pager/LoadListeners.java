package com.ixleria.android.pager;

/**
 * 分页数据的回调
 */
public interface LoadListeners {

    interface Listener {
        /** The page's data type is known; a RenderProvider names the page's renderer. */
        void onDataReady(Object data);

        void onLoading();

        void onLoadSuccess(Object data);
    }
}
