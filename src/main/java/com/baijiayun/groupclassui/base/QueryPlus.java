/*
 * Wraps a root view for chained calls. id looks up a child under the root and makes it the current
 * view. Every other call acts on the current view and returns this. Until id is called, the
 * current view is the root itself. An id that is not found makes the current view null, so the
 * next call throws a NullPointerException.
 */
package com.baijiayun.groupclassui.base;

import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

/**
 * Chained access to the views under one root: id(...) picks a view, the other calls act on it.
 */
public class QueryPlus {
    private final View root;
    private View view;

    private QueryPlus(View root) {
        this.root = root;
        this.view = root;
    }

    public static QueryPlus with(View root) {
        return new QueryPlus(root);
    }

    public QueryPlus id(int id) {
        view = root.findViewById(id);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view() {
        return (T) view;
    }

    /**
     * Casts, so the current view must be a TextView or a ClassCastException follows.
     */
    public QueryPlus text(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }

    public QueryPlus visibility(int visibility) {
        view.setVisibility(visibility);
        return this;
    }

    public QueryPlus visible() {
        return visibility(View.VISIBLE);
    }

    public QueryPlus invisible() {
        return visibility(View.INVISIBLE);
    }

    public QueryPlus gone() {
        return visibility(View.GONE);
    }

    public QueryPlus enable(boolean enabled) {
        view.setEnabled(enabled);
        return this;
    }

    public QueryPlus clicked(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Subscribing sets the view's click listener, replacing any listener set by clicked.
     */
    public Observable<Object> clicks() {
        return RxView.clicks(view);
    }
}
