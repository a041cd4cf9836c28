/*
 * Two callbacks: one text chunk after each step, then the whole log once.
 */
package com.ixleria.android.netease.LDNetDiagnoService;

/**
 * 网络诊断进度与结果（主线程回调）
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
