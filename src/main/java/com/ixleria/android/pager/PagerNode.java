/*
 * Base page of a PagerNodeAdapter. create calls the subclass's onCreate and keeps the returned
 * view, which getView later hands to the adapter for removal and matching. resume, pause and
 * destroy do nothing unless a subclass overrides them.
 */
package com.ixleria.android.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a PagerNodeAdapter.
 */
public abstract class PagerNode {

    private View view;

    protected abstract View onCreate(LayoutInflater inflater, ViewGroup container, int position);

    View create(LayoutInflater inflater, ViewGroup container, int position) {
        view = onCreate(inflater, container, position);
        return view;
    }

    View getView() {
        return view;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
