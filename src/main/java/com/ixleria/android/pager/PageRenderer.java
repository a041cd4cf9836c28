package com.ixleria.android.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一页的界面：创建视图，显示加载中与加载结果
 */
public interface PageRenderer {
    void onCreate(DataLoader dataLoader);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Object data);

    void onDataLoading();

    void onDataLoadSuccess(Object data, Context context);

    void onResume();

    void onPause();

    void onDestroy();
}
