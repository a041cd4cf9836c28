package com.ixleria.android.pager;

/**
 * 分页的数据来源：按页号给出页面类型与页面数据
 */
public interface DataLoader {
    void LoadRenderType(int index, LoadListeners.Listener listener);

    void loadData(int index, LoadListeners.Listener listener);

    void removeDataLoader(int index);

    void refreshViewPager();

    void destroy();

    default int getIsLiveType() {
        return 0;
    }
}
