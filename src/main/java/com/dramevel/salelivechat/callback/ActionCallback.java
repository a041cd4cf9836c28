/*
 * Declares a one-method callback, onAction, that takes and returns nothing.
 */
package com.dramevel.salelivechat.callback;

/**
 * 万能回调接口
 */
public interface ActionCallback {
    void onAction();
}
