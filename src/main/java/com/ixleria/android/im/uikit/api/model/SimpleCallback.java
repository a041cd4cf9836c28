/*
 * Generic callback that reports success, a typed result and an integer code.
 */
package com.ixleria.android.im.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
