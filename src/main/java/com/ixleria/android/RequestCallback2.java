package com.ixleria.android;

import net.ixleria.lib.net.IxleriaException;

/**
 * 网络请求结果的回调
 */

public interface RequestCallback2<T> {
    /**
     * 网络请求成功的回调
     *
     * @param data 请求得到的业务数据
     */
    void onSuccess(T data);

    /**
     * 错误的回调
     *
     * @param error 错误信息
     */
    void onError(IxleriaException error);
}
