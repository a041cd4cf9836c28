package com.ixleria.android.zhitongche.weektaskdetail.fragment

import com.ixleria.android.event.MvpView

interface WeekTaskLiveView : MvpView {

    fun showEmptyState()

    fun setOnRetryListener(listener: () -> Unit)

    fun setOnItemClickListener2(listener: (position: Int) -> Unit)

    fun selectAll()
    fun deselectAll()

    fun isAllSelected(): Boolean

    /**
     * True while the list is in edit (select) mode: the history link in the top tip ignores taps,
     * the tabs stay put and Back leaves edit mode.
     */
    fun isHistoryBlocked(): Boolean

    fun refreshTips()
}
