/*
 * Pairs a background value producer with its UI-thread consumer for RxUtils.loadAsync.
 */
package com.ixleria.android.utils.rx;

/**
 * Rx更新UI工具接口
 */
public interface Accessor<T> {

    T getValue();

    void setValue(T task);
}
