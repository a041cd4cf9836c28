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

    /** Redraws the pager. */
    void refreshViewPager();

    /** Closes the screen. */
    void destroy();
}
