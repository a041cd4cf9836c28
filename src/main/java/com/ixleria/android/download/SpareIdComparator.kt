package com.ixleria.android.download

import com.ixleria.downLoad.IxleriaDownLoadInfo

/**
 * 按 spareId 升序排序。
 */
class SpareIdComparator : Comparator<IxleriaDownLoadInfo> {

    override fun compare(o1: IxleriaDownLoadInfo, o2: IxleriaDownLoadInfo): Int {
        return when {
            // Compares spare_id numerically, so "10" sorts after "9". Equal ids return 0.
            o1.spareId.toInt() > o2.spareId.toInt() -> 1
            o1.spareId.toInt() == o2.spareId.toInt() -> 0
            else -> -1
        }
    }
}
