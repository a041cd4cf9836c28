package com.dramevel.koo_common.util.delay;

import java.util.List;

/**
 * 延时信息回调
 */
public interface DelayListener {
    /**
     * 延时信息回调
     * @param delays 延时
     */
    void onDelay(List<HostDelay> delays);
}
