/*
 * Base for the upgrade steps, mapping each notify call to the shared listener: notifyItemDone to
 * onItemProgress, notifyFail to onItemDone, and notifyResult to onResult. With no listener set,
 * each is a no-op.
 */
package com.ixleria.android.course.dataUpgrade;

/**
 * 升级步骤基类
 *
 * @param <T> 课程类型
 */
public abstract class UpgradeStep<T> implements UpgradeHandler<T> {
    protected UpgradeHandler.UpgradeHandlerListener listener;

    /**
     * 每处理一个升级任务就回调此方法
     */
    protected void notifyItemDone() {
        if (listener != null) {
            listener.onItemProgress();
        }
    }

    /**
     * 当前课程处理结束，继续下一门
     */
    protected void notifyFail() {
        if (listener != null) {
            listener.onItemDone();
        }
    }

    protected void notifyResult(Object result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public void setListener(UpgradeHandler.UpgradeHandlerListener listener) {
        this.listener = listener;
    }

}
