package com.ixleria.android.pager;

/**
 * The host of a paged screen: says what each page shows and loads its data.
 */
public interface DataLoader {

    /** Hands the listener (onDataReady) the RenderProvider of the page at position. */
    void LoadRenderType(int position, LoadListeners.Listener listener);

    /** Loads the data of the page at position and hands it to the listener (onLoadSuccess). */
    void loadData(int position, LoadListeners.Listener listener);

    /** The page at position is gone. */
    void removeDataLoader(int position);

    /** The host is going away. */
    void destroy();

    /** Pages should be drawn again. */
    void refreshViewPager();

    /** Which kind of live lessons the pages show (0 when the host makes no difference). */
    int getIsLiveType();
}
