/*
 * Page node that starts without knowing its content. onCreate returns an empty FrameLayout and
 * asks the host which RenderProvider the page uses. onDataReady builds that provider's renderer
 * into the frame, shows the loading state and asks the host for the page's data, which
 * onLoadSuccess then passes to the renderer. Loading, resume, pause and destroy reach the renderer
 * only once it exists.
 */
package com.ixleria.android.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page drawn by the renderer its host names: the host first says what the page is
 * (LoadRenderType), then loads its data (loadData); the renderer is told of both.
 */
public class RenderPagerNode extends PagerNode implements LoadListeners.Listener {

    private final DataLoader host;
    private final Context context;
    private LayoutInflater inflater;
    private FrameLayout frame;
    private PageRenderer renderer;
    private int position;

    public RenderPagerNode(DataLoader host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, int position) {
        this.inflater = inflater;
        this.position = position;
        // Built empty here because the renderer may arrive later, through the host's callback.
        frame = new FrameLayout(context);
        host.LoadRenderType(position, this);
        return frame;
    }

    @Override
    public void onDataReady(Object data) {
        // Ignores calls after destroy (frame is null) and calls once a renderer exists, so each
        // created view is built and loaded at most once.
        if (frame == null || renderer != null) {
            return;
        }
        // data must be a RenderProvider; any other type throws ClassCastException.
        renderer = ((RenderProvider) data).getRender();
        renderer.onCreate(host);
        frame.addView(renderer.onCreateView(inflater, frame, data));
        renderer.onDataLoading();
        host.loadData(position, this);
    }

    @Override
    public void onLoadSuccess(Object data) {
        if (renderer != null) {
            renderer.onDataLoadSuccess(data, context);
        }
    }

    @Override
    public void onLoading() {
        if (renderer != null) {
            renderer.onDataLoading();
        }
    }

    @Override
    public void resume() {
        if (renderer != null) {
            renderer.onResume();
        }
    }

    @Override
    public void pause() {
        if (renderer != null) {
            renderer.onPause();
        }
    }

    @Override
    public void destroy() {
        if (renderer != null) {
            renderer.onDestroy();
            renderer = null;
        }
        frame = null;
        // Releases the position with the host even when no renderer was ever made.
        host.removeDataLoader(position);
    }
}
