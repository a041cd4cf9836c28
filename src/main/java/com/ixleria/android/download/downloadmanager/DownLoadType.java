/*
 * Lists the download kinds, each carrying a fixed integer code from 1 to 4 in value.
 */
package com.ixleria.android.download.downloadmanager;

import java.io.Serializable;

public enum DownLoadType implements Serializable {
    LUBO(1),//录播
    ZHIBO(2),//直播
    JiangYI(3),//讲义
    VIP_LIVE(4);//名师辅导（VIP直播）

    public int value;

    DownLoadType(int value) {
        this.value = value;
    }
}
