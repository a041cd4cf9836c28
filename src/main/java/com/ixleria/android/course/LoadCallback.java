package com.ixleria.android.course;

import net.ixleria.lib.net.IxleriaException;

/**
 * Result of a course loader: the data, or the error that stopped it.
 */
public interface LoadCallback<T> {

    void onLoadSuccess(T data);

    void onLoadFail(IxleriaException e);
}
