package com.ixleria.android.course.dataUpgrade;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

/**
 * One kind of old course data moved to the new format: its courses one by one, then its downloads.
 *
 * @param <T> 课程类型
 */
public interface UpgradeHandler<T> {

    void upgradeItem(Object item);

    void upgradeDownloads(List<IxleriaDownLoadInfo> downLoadInfos);

    void setListener(UpgradeHandlerListener listener);

    /**
     * Told as each item ends (onItemDone), as each task of an item is done (onItemProgress), and
     * of any result a step hands back.
     */
    interface UpgradeHandlerListener {
        void onItemDone();

        void onItemProgress();

        void onResult(Object result);
    }
}
