package com.ixleria.android.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 由 DataLoader 决定界面的一页：先取页面类型建界面，再取数据交给界面
 */
public class RenderPagerNode extends PagerNode implements LoadListeners.Listener {
    private final DataLoader dataLoader;
    private final Context context;
    private LayoutInflater inflater;
    private FrameLayout frame;
    private PageRenderer renderer;
    private int position;

    public RenderPagerNode(DataLoader dataLoader, Context context) {
        this.dataLoader = dataLoader;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, int position) {
        this.inflater = inflater;
        this.position = position;
        frame = new FrameLayout(context);
        dataLoader.LoadRenderType(position, this);
        return frame;
    }

    @Override
    public void onDataReady(Object data) {
        if (!(data instanceof RenderProvider)) {
            return;
        }
        renderer = ((RenderProvider) data).getRender();
        renderer.onCreate(dataLoader);
        frame.addView(renderer.onCreateView(inflater, frame, data));
        dataLoader.loadData(position, this);
    }

    @Override
    public void onLoading() {
        if (renderer != null) {
            renderer.onDataLoading();
        }
    }

    @Override
    public void onLoadSuccess(Object data) {
        if (renderer != null) {
            renderer.onDataLoadSuccess(data, context);
        }
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            renderer.onDestroy();
        }
        dataLoader.removeDataLoader(position);
    }
}
